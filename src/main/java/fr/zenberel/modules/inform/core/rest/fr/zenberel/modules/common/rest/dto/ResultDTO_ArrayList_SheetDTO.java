package fr.zenberel.modules.inform.core.rest.fr.zenberel.modules.common.rest.dto;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.util.ArrayList;

/**
 * Concrete parameterized type of {@link ResultDTO} holding a list of sheets.
 */
public class ResultDTO_ArrayList_SheetDTO extends ResultDTO<ArrayList<SheetDTO>> {
}
