package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * What opening an item does besides showing its page.
 */
public class Action implements Serializable {
}
