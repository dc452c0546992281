package fr.zenberel.modules.municipalstaff.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.List;

/**
 * Binds ResultDTO to List&lt;StaffDTO&gt; in a concrete class, so the type argument can be read at
 * runtime from the generic superclass.
 */
public class ResultDTO_List_StaffDTO extends ResultDTO<List<StaffDTO>> {
}
