/*
 * Declares no methods, so implementing it requires nothing.
 */
package fr.zenberel.modules.common;

public interface ModuleFragmentListener {
}
