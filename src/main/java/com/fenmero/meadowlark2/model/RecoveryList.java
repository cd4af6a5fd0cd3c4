/*
 * Implements DataList with no state; getData returns null on every call.
 */
package com.fenmero.meadowlark2.model;

import java.util.List;

public class RecoveryList implements DataList
{


    public RecoveryList()
    {

    }

    @Override
    public List getData()
    {
        return null;
    }
}
