package com.telvavik.dorletro.presentation.ui.menu;

/**
 * bus event for a search click on the menu groups screen
 */

public class SearchClickedInMenuGroupsEvent {
}
