package com.mirotra.customer.core.store.network.dtos;

/** A menu item's modifier groups, as the modifier screens take them. */
public class ModifiersData extends menu.MenuItemSource {
}
