/*
 * Mutable holder tied to a MediaStoreSync, carrying one Long and one String; both are null until
 * set.
 */
package com.valrezo.iSyncr;

class ValueHolder
{

    ValueHolder(MediaStoreSync mediastoresync)
    {
        super();
        owner = mediastoresync;
        longValue = null;
        stringValue = null;
    }

    final MediaStoreSync owner;
    public Long longValue;
    public String stringValue;
}
