/*
 * Base for expression-tree nodes that owns the mutable child list and derives resolution, semantic
 * checks, coordinate system, equality and hash from it. Subclasses fill the list through
 * getChildren and call assertChildSemantics or assertNoChildren from their own verifySemantics.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.language.LanguageRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractExpression implements IExpression
{

   /**
    * Returned directly by getChildren, so callers add, replace and remove children in place.
    */
   private final List<IExpression> m_children = new ArrayList<IExpression>();

   protected AbstractExpression()
   {
   }

   public List<IExpression> getChildren()
   {
      return m_children;
   }

   public boolean isResolved()
   {
      // A node with no children counts as resolved.
      for(IExpression expression : m_children)
      {
         if(!expression.isResolved())
            return false;
      }
      return true;
   }

   protected void assertChildSemantics()
   {
      for(IExpression expression :  m_children)
      {
         expression.verifySemantics();
      }
   }

   protected void assertNoChildren()
   {
      if( !m_children.isEmpty() )
         throw new LanguageRuntimeException("LanguageEx_ChildrenNotAllowed");
   }

   public CoordSys getValueCSys()
   {
      CoordSys cs = null;
      // Returns the first non-null system in child order, e.g. children [literal, geometry column]
      // give the column's system, and null when no child has one.
      for(Iterator iterator = m_children.iterator(); iterator.hasNext();)
      {
         IExpression child = (IExpression)iterator.next();
         if((cs = child.getValueCSys()) != null)
            break;
      }
      return cs;
   }

   public boolean equals(Object o)
   {
      if(this == o)
         return true;
      if(o == null || getClass() != o.getClass())
         return false;

      final AbstractExpression that = (AbstractExpression)o;

      return m_children.equals(that.m_children);

   }

   public int hashCode()
   {
      return m_children.hashCode();
   }
}
