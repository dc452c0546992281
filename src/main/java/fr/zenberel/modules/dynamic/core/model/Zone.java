package fr.zenberel.modules.dynamic.core.model;

import java.io.Serializable;

/**
 * A zone of the configuration. The app reads none of its fields.
 */
public class Zone implements Serializable {
}
