/*
 * Binds ResultDTO to InformConfiguration in a concrete class, so the type argument is stored in
 * the declaration.
 */
package fr.zenberel.modules.inform.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.inform.core.model.InformConfiguration;

public class ResultDTO_InformConfiguration extends ResultDTO<InformConfiguration> {
}
