package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.util.Code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CodeMap
 * @exclude
 *
 * Manages a collection of objects that are identified by a set of one or more codes.
 *
 * This abstract base class, when subclassed, must provide a method
 * {@link #calculateHash(Object)}.
 *
 * This map allows objects to look up other objects having approximately the
 * same identifying information.
 * <p>
 * In this implementation, all of the objects must be of the same type
 * <code>T</code>, and only objects of that type can be looked up.
 */
public abstract class CodeMap<T>
{
   /**
    * Each code maps to every object put under it, in insertion order. An object put twice under
    * the same code appears twice in its list.
    */
   private final Map<Code,List<T>> m_codeToObjectMap = new LinkedHashMap<Code,List<T>>();
   /**
    * Objects are grouped by proximity hash. A set is used so an object stored under several codes
    * appears once here, which relies on T's equals and hashCode.
    */
   private final Map<Integer,Set<T>> m_hashToObjectSetMap = new LinkedHashMap<Integer,Set<T>>();

   /**
    * Calculates a so-called proximity hash used to group objects into subsets
    * based on their common identifying information.
    *
    * The intent of this method is not to produce a semantically meaningful hash.
    * All that matters is stability.  (This method must return the same result
    * every time it is called.)  The method will calculate the hash value
    * using only a subset of the available attributes.  This subset should be
    * large enough to reduce the size of the return candiate set to something
    * manageable, without being so large that it excludes good candidate objects.
    *
    * For example, if the identifying code is a coordinate system name,
    * an implementation of this method might be provided with "WGS84 Lat/Long",
    * "WGS84 g.Decimal Degrees", or "NAD83."
    * The return value might be a hash of "WGS84", "WGS84", and "NAD83",
    * resectively, since the set should include all "WGS84" codesets, but it would
    * exclude all (obviously unrelated) "NAD83" objects.
    *
    * Later, when looking up objects with a hash value of "WGS84" the set will
    * include all coordinate systems that have "WGS84" in their identifying name.
    *
    *  @param obj Object that will be processed to create a hash value.
    *
    *  @return A calculated hash value (proximity hash).
    */
   protected abstract Integer calculateHash(T obj);

   /**
    * Returns a set of candidate objects sharing the given proximity hash.
    * These candidates approximately match, but must be checked against
    * something more specific before they can be declared a match.
    *
    *  @param hash A proximity hash.
    *
    *  @return A new set containing candidate equivalents; empty if none.
    */
   protected Set<T> getFromHash(Integer hash)
   {
      Set<T> result = m_hashToObjectSetMap.get(hash);
      if (result == null) {
         // Returns a fresh set in both cases, so callers may change it without touching the map.
         return new HashSet<T>();
      }

      return new LinkedHashSet<T>(result);
   }

   /**
    * Puts the given value into this map.
    *
    * The value is appended to the list of objects stored under the given
    * codeSpace and code, and added to the set of objects sharing its proximity hash.
    * <p>
    * If more than one object is stored under a code, the first one added is
    * returned by the <code>get</code> methods.
    *
    *  @param codeSpace The name of the code space of the object.
    *  @param code The code of the object.
    *  @param t The new object.
    */
   public void put(String codeSpace, String code, T t)
   {
      Code absoluteCode = new Code(codeSpace,code);

      // Lists are created only here and always get one element, so no stored list is ever empty.
      List<T> codeList = m_codeToObjectMap.get(absoluteCode);
      if (codeList==null) {
         codeList = new ArrayList<T>();
         codeList.add(t);
         m_codeToObjectMap.put(absoluteCode,codeList);
      } else {
         codeList.add(t);
      }

      // Called on every put, so it must give the same value for the same object each time. A null
      // result is also accepted as a key.
      Integer hash = calculateHash(t);

      Set<T> s = m_hashToObjectSetMap.get(hash);

      if (s==null) {
         s = new LinkedHashSet<T>();
         m_hashToObjectSetMap.put(hash,s);
      }
      s.add(t);
   }

   /**
    * Looks up the object by the given code space and code number.
    *
    *  @param codeSpace The name of the code being searched for.
    *  @param codeNumber Code number to be matched.
    *
    *  @return The matching object, or null of no object matches.
    */
   public T get(String codeSpace, String codeNumber)
   {
      Code code = new Code(codeSpace,codeNumber);

      return get(code);
   }

   /**
    * Looks up the object by the given code.
    *
    *  @param code Code to be matched.
    *
    *  @return The first object in the list of objects that match, or null of no object matches.
    */
   public T get(Code code)
   {
      List<T> result = m_codeToObjectMap.get(code);

      // get returns the first object added under the code. Later duplicates are reachable only
      // through getAll.
      if (result==null || result.isEmpty()) {
         return null;
      }

      return result.get(0);
   }

   /**
    *  Looks up the list of objects by the given code.
    *
    *  @param code Code to be matched.
    *
    *  @return An unmodifiable list of objects that match, or an empty list if no object matches.
    */
   public List<T> getAll(Code code)
   {
      List<T> result = m_codeToObjectMap.get(code);

      if (result==null || result.isEmpty()) {
         return Collections.emptyList();
      }
      // This is a read-only view, not a copy, so later puts under the same code show through it.
      return Collections.unmodifiableList(result);
   }

   /**
    * Looks up the object by identifying string.
    *
    * An identifying string may look something like "EPSG:32145".  The value to the left of
    * the colon is the codespace name, and the value to the right is the code number.
    *
    *  @param srsName Identifying string.
    *
    *  @return The matching object, or null if no object matches.
    */
   public T get(String srsName)
   {
      // Goes through the same first-object rule as the other get methods.
      Code code = Code.parse(srsName);

      return get(code);
   }

   /**
    * Gets a set containing the codes in this map.
    *  @return A new set to avoid unintended side effects.
    */
   public Set<Code> keySet()
   {
      // A copy, so callers can change it freely; the insertion order of the codes is not kept.
      return new HashSet<Code>(m_codeToObjectMap.keySet());
   }

   /**
    * Gets a set containing all the objects in this map.
    * <p>
    * Because there may be more than one code that belongs to a given object,
    * this method returns a set, not a list.
    *
    * @return A new set to avoid unintended side effects.
    */
   public Set<T> values()
   {
      // The HashSet removes objects stored under more than one code, using T's equals and
      // hashCode. Insertion order is lost.
      HashSet<T> valuz = new HashSet<T>();
      for (List<T> codez : m_codeToObjectMap.values()) {
         valuz.addAll(codez);
      }
      return valuz;
   }
}
