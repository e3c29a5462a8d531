/*
 * A parent row supplies its child rows and whether it starts out expanded.
 */
package com.telvavik.dorletro.presentation.ui.groups.expand_adapter;

import java.util.List;

/**
 * Parent row of an expandable list: the children it shows when expanded.
 */
public interface ParentListItem {

  List<?> getChildItemList();

  boolean isInitiallyExpanded();
}
