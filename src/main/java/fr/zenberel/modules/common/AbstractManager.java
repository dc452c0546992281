package fr.zenberel.modules.common;

/**
 * Base of the module managers: the source whose data they load.
 */
public abstract class AbstractManager {

    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
