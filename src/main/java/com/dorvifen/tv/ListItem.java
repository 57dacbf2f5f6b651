/*
 * Marker type with no methods; it is the element type of video lists, for example the one
 * HomeActivity fills with Video objects.
 */
package com.dorvifen.tv;

public interface ListItem {
}
