/*
 * An empty serializable type that WebViewFragment takes as an argument.
 */
package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

public class Network implements Serializable {
}
