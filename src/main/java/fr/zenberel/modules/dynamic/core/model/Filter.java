package fr.zenberel.modules.dynamic.core.model;

import java.io.Serializable;

/**
 * A filter of the configuration. The app reads none of its fields.
 */
public class Filter implements Serializable {
}
