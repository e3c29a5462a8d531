/*
 * Reports when a list section has been scrolled through in either direction, using one flag per
 * section for each direction. initializeTrackers must be called first, with a count larger than
 * every id passed later.
 */
package com.telvavik.dorletro.utils;

public class SectionVisitTracker {

    private boolean[] bottomScrollTracker;
    private boolean[] topScrollTracker;

    public SectionVisitTracker() {

    }

    public void initializeTrackers(int sectionsCount) {
        bottomScrollTracker = new boolean[sectionsCount];
        topScrollTracker = new boolean[sectionsCount];
    }

    /**
     * Position 0 followed by lastItem counts as a downward pass, and lastItem followed by 0 as an
     * upward pass; each pass reports true once. Because || short-circuits, a call that fires the
     * downward check skips the upward check and so does not arm it.
     */
    public boolean isSectionVisited(int id, int pos, int lastItem) {
        return sectionBottomReached(id, pos, lastItem) || sectionTopReached(id, pos, lastItem);
    }

    private boolean sectionBottomReached(int id, int pos, int lastItem) {
        if (pos == 0) {
            bottomScrollTracker[id] = true;
        } else if (pos == lastItem) {
            if (bottomScrollTracker[id]) {
                bottomScrollTracker[id] = false;
                return true;
            }
        }
        return false;
    }

    private boolean sectionTopReached(int id, int pos, int lastItem) {
        if (pos == 0) {
            if (topScrollTracker[id]) {
                topScrollTracker[id] = false;
                return true;
            }
        } else if (pos == lastItem) {
            topScrollTracker[id] = true;
        }
        return false;
    }
}
