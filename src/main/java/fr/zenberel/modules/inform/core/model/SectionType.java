package fr.zenberel.modules.inform.core.model;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * A block of the report form, in the order a category lists them.
 */
public enum SectionType {
    PHOTO,
    ADDRESS,
    DESCRIPTION,
    /**
     * Any section this version does not know. The form ignores it.
     */
    @JsonEnumDefaultValue
    UNKNOWN
}
