package fr.zenberel.modules.common.model.item;

/**
 * The kinds of items: the "type" value of an item in JSON.
 */
public enum DynamicType {
    ITEM,
    ARTICLE
}
