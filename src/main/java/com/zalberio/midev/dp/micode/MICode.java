package com.zalberio.midev.dp.micode;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.BetweenFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LogicalFilter;

/**
 * Generates MICODE strings and MICODE filter predicates for spatial values in a
 * table with a MICODE column.
 */
public class MICode
{
   /**
    * MAX_QUAD_LEVEL is the deepest nesting used when the resolution is not below the floor in the
    * constructor, giving 2^32 cells along each axis.
    */
   private static final int MAX_QUAD_LEVEL = 32;
   private static final int MAX_QUAD_KEY_LENGTH = 8;
   private static final int MAX_MICODE_STRING_LENGTH = 17;
   private static final double TOLERANCE = 2.220446049250313E-16;
   
   /**
    * Quadtree cell resolution.  If a quadtree cell covers a rectangular area smaller
    * than this resolution it will not be subdivided further.  Set by the constructor.
    */
   private double m_QuadResolution = 0.0;
   
   /**
    * Maximum quadtree cell nesting level.  Derived from m_QuadResolution when it is
    * below a small floor, otherwise 32.
    */
   private int m_MaxQuadLevel = 0;
   
   /**
    * Quadtree root node
    */
   private Quad m_WorldQuad = null;
   
   /**
    * Constructor
    * @param WorldMBR The bounding rectangle for quadtree to be built on.
    */
   public MICode(Envelope WorldMBR)
   {
      if (WorldMBR == null)
         throw new NullPointerException();
      
      // 2^32 = 4294967296, the number of cells along each axis at MAX_QUAD_LEVEL.
      double TwoRaisedQuadMaxLevel = Math.pow(2.0, MAX_QUAD_LEVEL);
      
      m_WorldQuad = new Quad(WorldMBR);
      
      // Width and height of one cell at level 32; a 360 x 180 world gives about 8.4E-8 x 4.2E-8.
      double MinQuadXwidth = WorldMBR.getExtentX() / TwoRaisedQuadMaxLevel;
      double MinQuadYwidth = WorldMBR.getExtentY() / TwoRaisedQuadMaxLevel;
      
      // The larger of the two minimum cell sizes becomes the resolution, so a 360 x 180 world
      // yields about 8.4E-8.
      m_QuadResolution = (MinQuadXwidth < MinQuadYwidth)?MinQuadYwidth:MinQuadXwidth;
      // Since m_QuadResolution is the larger extent divided by 2^32, the log argument equals twice
      // the larger extent; the int cast truncates toward zero before the +1 is added.
      m_MaxQuadLevel = (m_QuadResolution < 2.220446049250313E-13) ? (int) (Math.log10(m_QuadResolution * 2 * TwoRaisedQuadMaxLevel)/Math.log10(2)) + 1:
    	  																				MAX_QUAD_LEVEL;
   }

   // Returns the MICODE of the smallest quad cell containing the given MBR.
   public String GetMICodeString(Envelope ObjectMBR)
   {
	  if(ObjectMBR == null)
		  throw new NullPointerException();

      // An object reaching beyond the world rectangle gets no MICODE and raises
      // IllegalStateException.
      if (m_WorldQuad.getMBR().contains(ObjectMBR))
      {
         //recursively find smallest quad cell to get MICODE
         Quad QuadKey = FindSmallestQuad(ObjectMBR, m_WorldQuad);
         if(QuadKey != null)
            return QuadKey.getMICODE();
         else
        	 throw new IllegalStateException();
         }
      else
         throw new IllegalStateException();
   }
   
    
   /**
    * Builds a discrete set of MICODEs for a row in a table with a MICODE column
    * and returns the discrete filter set as an Interface/IFilter implementation.
    * @param ObjectMBR
    * @param attribute
    * @return IFilter
    */
   public IFilter GetMICodePredicate(Envelope ObjectMBR, String attribute)
   {
	   if(ObjectMBR == null || attribute == null)
		   throw new NullPointerException();
	   
	   // Unlike GetMICodeString, no world-containment check is made here; the result is null when
	   // no quad is found or when no quad intersects ObjectMBR.
	   Quad FirstQuad = FindSmallestQuad(ObjectMBR, m_WorldQuad);
	   IFilter filter = null;
	   if(FirstQuad != null)
		   filter = BuildMICodePredicate(ObjectMBR, FirstQuad, attribute);
	   return filter;

   }

   private IFilter BuildMICodePredicate(Envelope ObjectMBR, Quad FirstQuad, String attribute)
   {
	   // Recurse at most 2 levels below the first containing quad, capped at the
	   // maximum quad level.
	   int StopLevel = FirstQuad.getNestingLevel() + 2;
		// A first quad at level 5 stops at level 7; one at level 31 with a maximum of 32 stops at
		// 32.
		if(StopLevel > m_MaxQuadLevel)
			StopLevel = m_MaxQuadLevel;
		
	   IFilter filter = RecurseMBQList(ObjectMBR, FirstQuad, StopLevel, attribute);
	   return filter;
	}

   /**
    * Find the smallest quad cell that contains the entire MBR for the spatial
    * value of the current row.
    * @param MBR Bounding rectangle of the spatial value
    * @param ThisQuad Quad cell to be searched.
    * @return Quad cell that contains the MBR, or null if ThisQuad doesn't qualify
    */
   private Quad FindSmallestQuad(Envelope MBR, Quad ThisQuad)
   {
      // Only the X extent is compared with the resolution, which was taken from the larger of the
      // two minimum cell sizes.
      double Xwidth = ThisQuad.getMBR().getExtentX();
      // A quad at nesting level 0 is searched even when it does not contain MBR.
      Quad smallestQuad = null;

      //quad cell doesn't qualify
      if (!ThisQuad.getMBR().contains(MBR) && ThisQuad.getNestingLevel() != 0)
         return null;

      // if the quad dimensions can be subdivided further, keep digging for the quad level
      // in which the MBOR is contained 
      if (Xwidth > m_QuadResolution && ThisQuad.getNestingLevel() < m_MaxQuadLevel)
      {
          // getChild(0) gives the first child, and incrementQuadrant is then called on that same
          // object, so one Quad instance stands for all four children in turn.
          Quad ChildQuad = ThisQuad.getChild(0);

         for (int quadrant = 0; quadrant < 4 && smallestQuad == null; quadrant++)
         {
            smallestQuad = FindSmallestQuad(MBR, ChildQuad);
            // Advance only while nothing is found, because the quad returned from this level may
            // be ChildQuad itself and moving it would change the result; quadrant < 3 keeps it
            // from stepping past the fourth child.
            if(smallestQuad == null && quadrant < 3)
               ChildQuad.incrementQuadrant();//build next sibling
         }
      }

      // If the outer subdivisions of Quad do not contain MBR, then return this quad.
      if(smallestQuad == null)
         smallestQuad = ThisQuad;
      
      return smallestQuad;
   }

   /**
    * Builds a discrete filter predicate for a spatial object with respect
    * to a MICODE column for the purposes of filtering the table on the Micode column
    * rather then going after the spatial values actual SpatialObject column.
    * @param MBR
    * @param ThisQuad
    * @param stopLevel The quadtree cell level to stop at as it represents the minimum
    *                  granular resolution we are looking for.
    * @param attribute
    * @return IFilter
    */
   private IFilter RecurseMBQList(Envelope MBR, Quad ThisQuad, long stopLevel,
		   						 String attribute)
   {
	   // A null result means this quad adds no clause to the predicate.
	   IFilter filter = null;

	   //bail out if we are completely out of bounds. This subquad is a no-no
      if (!ThisQuad.getMBR().intersects(MBR))
         return null;

      // if the quad dimensions can be subdivided further, keep digging for the quad list
      // in which the MBOR is contained 
      if (!MBR.contains(ThisQuad.getMBR()) && //quad not fully enclosed by MBR
          ThisQuad.getMBR().getExtentX() > m_QuadResolution && //quad dimensions can be recursed
          ThisQuad.getNestingLevel() < stopLevel              //restricting level not reached
         )
      {
    	  // All four children are visited, with one Quad instance stepped through the siblings as
    	  // in FindSmallestQuad; clauses are ORed with the newest on the left.
    	  Quad ChildQuad = ThisQuad.getChild(0);
  		//dig deeper for bounding quad cells
    	  for (int quadrant = 0; quadrant < 4; quadrant++)
    	  {
    		  IFilter subclause = RecurseMBQList(MBR,ChildQuad, stopLevel, attribute);
    		  if(subclause != null)
    		  {
    			  if(filter == null)
    				  filter = subclause;
    			  else
    				  filter = LogicalFilter.createOrFilter(subclause, filter);
    			  }
    		  if(quadrant < 3)
    			  ChildQuad.incrementQuadrant();
    	  }//for (FourChildren)
      }
      //build a range or equality predicate for this quad's MICODE
      else
      {
    	  //odd levels are half-split levels and are covered under the range query
    	  //from the lower half of the exact quad level.
    	  String smallerMICode = (( (ThisQuad.getNestingLevel() % 2) == 0)? 
    			  							ThisQuad.getMICODE() : ThisQuad.getRangeMICODE());
    	  // This branch also takes quads at stopLevel that only partly overlap MBR, so the whole
    	  // cell is included and the predicate can match codes of cells reaching beyond MBR. A
    	  // 5-character code gets 12 'P' characters to reach 17; a code of 17 or more characters
    	  // gets an equality test instead of a range.
    	  int strlen = smallerMICode.length();
    	  if(strlen < MAX_MICODE_STRING_LENGTH)
    	  {
    		  //MICODE doesn't have enough digits so pad on the remaining slots with 'P'
    		  for(int index = strlen+1; index <= MAX_MICODE_STRING_LENGTH; index++)
    			  smallerMICode += "P";

    		  // The lower bound is always this quad's own MICODE, even on odd levels where the
    		  // upper bound comes from the range MICODE.
    		  filter = new BetweenFilter(attribute, new AllType(ThisQuad.getMICODE()),
    				  								new AllType(smallerMICode));
    	  }
    	  else
    		  filter = new AttributeFilter(attribute,ComparisonOperator.EQUAL, 
    				  										new AllType(smallerMICode));
      }

      return filter;
   }
   
}
