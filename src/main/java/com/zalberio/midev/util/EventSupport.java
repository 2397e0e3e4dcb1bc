package com.zalberio.midev.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Support functionality for distributing events to all listeners
 * of an object
 *
 */
public final class EventSupport<L> implements Serializable, Iterable<L>
{
   /**
    * Returns whether this object has any listeners associated with it
    * 
    * @return false if there are no listeners of this type, true otherwise.
    */
   public boolean hasListeners()
      {
      // Read without taking the set's lock. The synchronized set locks this call internally.
      return !m_listeners.isEmpty();
      }

   /**
    *        Adds an Event-Listener to the current list of listeners within this
    *        event-provider; null is ignored
    *
    *@param listener the listener to add
    */
   public void add(final L listener)
      {
      if (listener == null)
         {
         return;
         }
      // Set semantics: adding a listener equal to one already present has no effect, so it is
      // notified once.
      m_listeners.add(listener);
      }

   /**
    *        Removes a Event-Listener from the current list of listeners within
    *        this event-provider; null is ignored
    *
    *@param listener the listener to remove
    */
   public void remove(final L listener)
      {
      if (listener == null)
         {
         return;
         }
      m_listeners.remove(listener);
      }

   /**
    * Returns the number of listeners of this type
    *@return size of listener set
    */
   public int size() 
   {
      return m_listeners.size();
   }

   /** {@inheritDoc} */
   @Override
   public Iterator<L> iterator() {
      Set<L> mutableCopy;
      
      // copy the listeners while holding the set's lock so the iteration works on a snapshot
      synchronized (m_listeners) {
         mutableCopy = new HashSet<L>(m_listeners);
      }
      // Listeners may add or remove listeners while an event is being sent, because iteration runs
      // over this snapshot. Iterating a synchronized set directly would require holding its lock.
      return Collections.unmodifiableSet(mutableCopy).iterator(); 
   }
   
   private void writeObject(ObjectOutputStream s) throws IOException {
      // Write out any hidden stuff
      s.defaultWriteObject();
      
      // Listeners that are not Serializable are skipped, so a deserialized copy holds only the
      // serializable ones.
      for (L listener : this) {
         if (listener instanceof Serializable) s.writeObject(listener);
      }

      // readObject stops at this null. add() ignores null, so a stored listener can never be
      // mistaken for the end marker.
      s.writeObject(null); //just to signal end of serialization
   }

   private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
      // Read in any hidden stuff
      s.defaultReadObject();
      
      // The field is transient and its initializer does not run on deserialization, so the set
      // must be created here before add() is called.
      m_listeners = Collections.synchronizedSet(new HashSet<L>(1));
      L listener;
      while ((listener = (L) s.readObject()) != null) {
         add(listener);
      }
      
   }


   private transient Set<L> m_listeners = Collections.synchronizedSet(new HashSet<L>(1));
   
   }
