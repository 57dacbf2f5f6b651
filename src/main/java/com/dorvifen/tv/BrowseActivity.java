/*
 * Lets the user browse a tree of categories and videos in one list, starting from the top-level
 * categories in app.categoryList. Tapping a category that has children opens a floating list of
 * those subcategories next to the tapped row. Tapping a category with no children fills the main
 * list with its videos from app.videoList and shows a header and up button. categoryStack records
 * opened categories: each tap toggles the category in or out, and closing the floating list by
 * touch or back removes the last entry. refreshVideoList must run before showCategory, because it
 * creates the shared videos list and adapter.
 */
package com.dorvifen.tv;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseActivity extends VideoFetcherActivity {
	
	private TextView categoryHeader;
	private Button upOneLevelButton;
	/**
	 * Categories the user has opened, in order; closing the floating list drops the last element,
	 * so the order of adds matters.
	 */
	private ArrayList<Category> categoryStack;
	private RelativeLayout rootView;
	
	/**
	 * Pixel offsets added to the tapped row's left and top edges when placing the floating list.
	 */
	private static final int FLOATING_TABLE_OFFSET_LEFT = 70;
	private static final int FLOATING_TABLE_OFFSET_TOP = 60;
	private static final int MIN_FLOATING_TABLE_HEIGHT = 160;
	private ListView floatingList;
	private VideoListAdapter floatingListAdapter;
	private ArrayList<ListItem> subCategories;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	/**
	 * Set on each main-list category tap and read by showCategory; fromBottom chooses whether
	 * floatingListY is a top or a bottom margin.
	 */
	int floatingListX, floatingListY;
	boolean fromBottom;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_activity);
        
        categoryStack = new ArrayList<Category>();
        
        videoList = (ListView) findViewById(R.id.videoList);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListItem item = adapter.getItem(position);
				
				// is this item a category, or a video?
				if (item.getClass().equals(Category.class)) {
					// check if category is in stack
					if (categoryStack.contains(item)) {
						categoryStack.remove(item);
					} else {
						categoryStack.add((Category)item);
					}
					
					floatingListX = view.getLeft() + FLOATING_TABLE_OFFSET_LEFT;
					floatingListY = view.getTop() + FLOATING_TABLE_OFFSET_TOP;
					// Example: rootView is 800 high and the row top is 400, so 400 + 60 = 460 is
					// more than 400; fromBottom is set and the bottom margin is 800 - 460 = 340.
					if ((view.getTop() + FLOATING_TABLE_OFFSET_TOP) > (rootView.getMeasuredHeight() / 2)) {
						fromBottom = true;
						floatingListY = rootView.getMeasuredHeight() - (view.getTop() + FLOATING_TABLE_OFFSET_TOP);
					} else {
						fromBottom = false;
						floatingListY = view.getTop() + FLOATING_TABLE_OFFSET_TOP;
					}
					
					showCategory((Category)item);
				}
				else {
					// video object
					Video vid = (Video)adapter.getItem(position);
					
					HashMap<String,String> eventParameters = new HashMap<String,String>();
					eventParameters.put("Video Name", vid.title);
					FlurryAgent.logEvent("Viewed Video", eventParameters);
					
					viewVideo(vid);
				}
				
			}
		});
        
        // While the floating list shows, every touch on the main list is consumed; on release the
        // list is hidden and the category pushed by the tap that opened it is removed.
        videoList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (floatingList.getVisibility() == View.VISIBLE) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						categoryStack.remove(categoryStack.size()-1);
						floatingList.startAnimation(fadeOutAnimation);
						floatingList.setVisibility(View.GONE);
						videoList.setClickable(true);
					}
					return true;
				}
				return false;
			}
		});
        
        // Floating table
        subCategories = new ArrayList<ListItem>();
        // Inflated with no parent and then added to rootView; showCategory sets its real layout
        // params before each showing.
        floatingList = (ListView)getLayoutInflater().inflate(R.layout.floating_table, null);
        floatingListAdapter = new VideoListAdapter(this, 0, subCategories);
        floatingList.setAdapter(floatingListAdapter);
        floatingList.setVisibility(View.GONE);
        
        rootView = (RelativeLayout)findViewById(R.id.rootView);
        rootView.addView(floatingList);
        
        floatingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The floating list only ever holds subCategories, which showCategory fills from
				// app.categoryList, so the cast holds.
				Category item = (Category)floatingListAdapter.getItem(position);
				
				// check if category is in stack
				if (categoryStack.contains(item)) {
					categoryStack.remove(item);
				} else {
					categoryStack.add(item);
				}
				
				showCategory(item);
				
				floatingList.startAnimation(fadeOutAnimation);
				floatingList.setVisibility(View.GONE);
			
			}
		});
    	
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        
        categoryHeader = (TextView)findViewById(R.id.categoryHeader);
        upOneLevelButton = (Button)findViewById(R.id.upOneLevelButton);
        upOneLevelButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View view) {
        		// Clears the whole stack and returns to the top level, not just one level up.
        		categoryStack.clear();
        		showCategory(null);
        	}
        });
        
        
        // If video list already exists, load category list
        if (app.videoList != null) {
        	refreshVideoList();
        }
        
        
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the floating list and removes its stack entry; the activity only
		// finishes when no floating list is shown.
		if (floatingList.getVisibility() == View.VISIBLE) {
			floatingList.startAnimation(fadeOutAnimation);
			floatingList.setVisibility(View.GONE);
			categoryStack.remove(categoryStack.size()-1);
		}
		else super.onBackPressed();
	}
	
	@Override
	public void refreshVideoList() {
		// The first call creates the backing list and adapter; later calls just reset the browser
		// to the top level.
		if (videos == null && adapter == null) {
			videos = new ArrayList<ListItem>();
			adapter = new VideoListAdapter(this, 0, videos);
	        videoList.setAdapter(adapter);
			
			showCategory(null);
		}
		else {
			// reset browse view
			categoryStack.clear();
			showCategory(null);
		}
	}
	
	private void showCategory(final Category selectedCategory) {
		// A null category means the top level: categories whose parent is null or blank after
		// trimming.
		if (selectedCategory == null) {
			videos.clear();
			videoList.startAnimation(fadeOutAnimation);
			upOneLevelButton.setVisibility(View.GONE);
			categoryHeader.setVisibility(View.GONE);
			for (Category cat : app.categoryList) {
				if (cat.parent != null && !cat.parent.trim().equals("")) continue;
				videos.add(cat);
			}
			// The filtered list is rebuilt, then sorted by title, then redrawn.
			adapter.refreshFilteredList();
			adapter.sort(new VideoTitleComparator());
			adapter.notifyDataSetChanged();
			
			videoList.startAnimation(fadeInAnimation);
		} else {
		
			// Children are matched by a parent string equal to the selected title; this method
			// never changes categoryStack.
			boolean hasChildCategories = false;
			subCategories.clear();
			for (Category category : app.categoryList) {
				if (category.parent != null && category.parent.equals(selectedCategory.title)) {
					hasChildCategories = true;
					subCategories.add(category);
				}
			}
			
			// A leaf category lists every video that names its title; break stops a video being
			// added twice when the title repeats in its categories.
			if (!hasChildCategories) {
				
				videoList.startAnimation(fadeOutAnimation);
				categoryHeader.setText(selectedCategory.title);
				categoryHeader.setVisibility(View.VISIBLE);
				upOneLevelButton.setVisibility(View.VISIBLE);
				videos.clear();
				
				for (Video vid : app.videoList) {
					for (String categoryTitle : vid.categories) {
						if (categoryTitle.equals(selectedCategory.title)) {
							videos.add(vid);
							break;
						}
					}
				}
				adapter.refreshFilteredList();
				adapter.sort(new VideoTitleComparator());
				adapter.notifyDataSetChanged();
				videoList.startAnimation(fadeInAnimation);
				
			} else {
				// make floating list for subcategories
				videoList.setClickable(false);
				
				// show subcategories floating list
				floatingListAdapter.refreshFilteredList();
				floatingListAdapter.sort(new VideoTitleComparator());
				floatingListAdapter.notifyDataSetChanged();
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Anchored to the bottom, floatingListY is a bottom margin; otherwise it is a top
				// margin. Passing 0 to addRule clears the opposite alignment.
				if (fromBottom) {
					params.setMargins(floatingListX, 30, 30, floatingListY);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				} else {
					params.setMargins(floatingListX, floatingListY, 30, 30);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				}
				
				floatingList.setLayoutParams(params);
				floatingList.setVisibility(View.VISIBLE);
				floatingList.startAnimation(fadeInAnimation);
			}
		
		}
	}
	
	/**
	 * Recursively builds a flat list: every top-level category, then for each one in categoryStack
	 * either its direct subcategories (recursing into each) or, when it has none, its videos. A
	 * subcategory adds its videos only when it is itself in the stack. Only the null call clears
	 * videos and notifies the adapter. Here blank parents are compared without trimming.
	 */
	private void refreshCategories(Category category) {
		if (category == null) {
			videos.clear();
			for (Category cat : app.categoryList) {
				if (cat.parent == null || cat.parent.equals("")){
					videos.add(cat);
					refreshCategories(cat);
				}
			}
			adapter.refreshFilteredList();
			adapter.notifyDataSetChanged();
		} else if (categoryStack.contains(category)) {
			if (category.parent == null || category.parent.equals("")) {
				boolean hasSubcategories = false;
				for (Category sub : app.categoryList) {
					if (sub.parent != null && sub.parent.equals(category.title)) {
						hasSubcategories = true;
						videos.add(sub);
						refreshCategories(sub);
					}
				}
				
				if (!hasSubcategories) {
					for (Video vid : app.videoList) {
						if (vid.categories.contains(category.title)) videos.add(vid);
					}
				}
				
			} else {
				for (Video vid : app.videoList) {
					if (vid.categories.contains(category.title)) videos.add(vid);
				}
			}
			
		}
	}
	
}
