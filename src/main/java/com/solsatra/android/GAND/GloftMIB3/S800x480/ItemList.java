/*
 * Growable array of actors that starts with 20 slots and grows 20 at a time. get returns null
 * outside 0 to size-1, removeAt shifts later entries left, and clear swaps in a fresh 20-slot
 * array.
 */
package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class ItemList
{

    private int capacity;
    Actor[] items;
    int size;

    public ItemList()
    {
        super();
        clear();
    }

    public final Actor get(int i)
    {
        return i >= size || i < 0 ? null : items[i];
    }

    public final void clear()
    {
        capacity = 20;
        items = new Actor[capacity];
        size = 0;
    }

    public final void add(Actor actor)
    {
        // size goes up first, so the new item lands at size - 1. Adding a 21st actor grows
        // capacity to 40, copies the 20 old slots and stores the new actor at index 20.
        size++;
        if(size > capacity)
        {
            capacity += 20;
            Actor oldItems[] = items;
            items = new Actor[capacity];
            for(int i = 0; i < oldItems.length; i++)
                items[i] = oldItems[i];

        }
        items[size - 1] = actor;
    }

    public final void removeAt(int i)
    {
        if(i >= size || i < 0)
        {
            return;
        } else
        {
            items[i] = null;
            i++;
            // Each later entry moves one slot left, overwriting the removed one.
            for(int i1 = i; i1 < size; i1++)
                items[i1 - 1] = items[i1];

            size--;
            return;
        }
    }
}
