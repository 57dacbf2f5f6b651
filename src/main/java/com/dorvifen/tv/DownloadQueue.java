/*
 * Keeps thumbnail download tasks in a list that ignores duplicates and starts tasks so that no
 * more than five of the first entries run at once. Every add and remove calls checkToDequeue,
 * which may start one task.
 */
package com.dorvifen.tv;

import java.util.ArrayList;

public class DownloadQueue extends ArrayList<GetThumbnailTask> {
	private static final long serialVersionUID = 177033999066533940L;
private static final int MAX_CONCURRENT_DOWNLOADS = 5;

	@Override
	public boolean add(GetThumbnailTask object) {
		if (!this.contains(object)) {
			super.add(object);
			checkToDequeue();
		}
		// Returns true even when a duplicate is ignored.
		return true;
	}

	@Override
	public void clear() {
		for (GetThumbnailTask task : this) {
			task.cancel(true);
		}
		super.clear();
	}

	@Override
	public GetThumbnailTask remove(int index) {
		GetThumbnailTask task = super.remove(index);
		checkToDequeue();
		return task;
	}

	@Override
	public boolean remove(Object object) {
		boolean isModified = super.remove(object);
		checkToDequeue();
		return isModified;
	}
	
	/**
	 * With more than five entries, the task at index 4 is started once a removal shifts a waiting
	 * task into that slot.
	 */
	private void checkToDequeue() {
		if (size() > 0) {
			// start the newest queued task if it is within the concurrency limit and not yet running
			if (size() <= MAX_CONCURRENT_DOWNLOADS && !get(size()-1).isRunning) {
				get(size()-1).execute();
			} else if (size() > MAX_CONCURRENT_DOWNLOADS && !get(4).isRunning) {
				get(4).execute();
			}
		}
	}

}
