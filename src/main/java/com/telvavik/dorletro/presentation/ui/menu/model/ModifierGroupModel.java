package com.telvavik.dorletro.presentation.ui.menu.model;

import com.telvavik.dorletro.data.database.ModifierGroup;

/**
 * Modifier group of a MenuItemModel: the same data as the stored ModifierGroup.
 */
public class ModifierGroupModel extends ModifierGroup {
}
