package fr.zenberel.modules.dynamic.core.model;

/**
 * How the items of a category are ordered (see DynamicManager.getSortedCategory).
 */
public enum SortType {
  ALPHABETICAL,
  START_EVENT_DATE_ASC,
  START_EVENT_DATE_DESC,
  DISTANCE
}
