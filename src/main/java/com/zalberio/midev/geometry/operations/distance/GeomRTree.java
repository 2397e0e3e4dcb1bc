package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IDirectPositionIterator;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rtree decomposition of an IGeometry.<br>
 * The tree stores the edges of the geometry and is used for
 * point-in-surface tests.
 */
class GeomRTree {

	//implementation of an r tree which contains the lines of a geometry
	protected TreeNode m_root;
        
        // the points of the geometry and the first point of each line string
        protected List<DirectPosition> m_ringPts;
	
	/**
	 * Supplies the edges through newEdge and the coordinate system; createDistanceResult hands out
	 * copies of it.
	 */
	private DistanceResult m_dist;
	private DoubleRect m_bounds;
        /**
         * True when the distance result does not transform coordinates, so edge bounds and query
         * points share one space and contains can narrow its search.
         */
        private boolean m_originalCoords;
        /**
         * Only geometries with area can contain a point; otherwise contains always returns false.
         */
        private boolean m_surface;
	
	/** 
	 * Represents one node in of the r tree.
	 * Stores an edge region and a set of child regions
	 */
	protected class TreeNode implements Serializable {
		private static final long serialVersionUID = -7480501424998518369L;

		/**
		 * A node with children always has exactly three: left of, overlapping and right of a split
		 * point. m_child null marks a leaf, whose edges are in m_datum.
		 */
		TreeNode[] m_child;
		Edge[] m_datum;
		DoubleRect m_mbr; //minimum bounding rect related to this node
		
		/**
		 * Construct a new leaf node with the set of edge records
		 * @param data
		 */
		protected TreeNode(Edge[] data) {
			m_datum = data;
			computeMer();
		}
		
		/**
		 * Construct a new non leaf node.
		 * The child elements will be allocated when we "split"
		 */
		protected TreeNode() {
		}
		
		/**
		 * Visits every edge in leaves whose bounds meet searchMer, taking children in the order
		 * sortChild returns. A StopSearch thrown by op ends the whole walk.
		 */
		protected void searchNode(DoubleRect searchMer, TreeNodeOp op) throws StopSearch {
			//skip nodes that do not intersect the search mer
			if (m_mbr.intersects(searchMer) == false) {
				return;
			}
			
			//if this is a leaf node then search the set of edge nodes
			if (m_child == null) {
				for (Edge datum : m_datum) {
					op.call(datum);
				}
			} else {
				int[] order = op.sortChild(m_child);
				for (int ord : order) {
					//else recurse into the child nodes
					m_child[ord].searchNode(searchMer, op);
				}
			}
			
		}

 		/**
 		 * Splits a leaf of more than 5 edges into three children and recurses. Split points are
 		 * sampled with m_rand, whose seed is fixed, so one geometry always yields the same tree.
 		 */
 		public void trySplit() {
			final int NUM_ATTEMPTS = 5;
			final int SMALL_ENOUGH = 5;
			final int MIN_REDUCTION = 2;
			// split if there is something to split
			// and there are too many of them
			if (m_datum != null && m_datum.length > SMALL_ENOUGH) {
				// Peform some splits trying to find the best one.
				// Take the best split.

                // Pick the preferred axis of split (0 = x, 1 = y)
                // based on the extents of this rectangle.
				int preferred_axis = 0;
				// The wider extent of the node is tried first.
				double preferred_axis_width = m_mbr.getMaxX() - m_mbr.getMinX();
				if (m_mbr.getMaxY() - m_mbr.getMinY() > preferred_axis_width) {
					preferred_axis = 1;
					preferred_axis_width = m_mbr.getMaxY() - m_mbr.getMinY();
				}
				
				/**
				 * Distributes the edges into 3 bins along an axis:
				 * left of the split point, overlapping it, right of it.
				 * Collects the count and the bounds of each bin for scoring.
				 */
				class Splitter {
					private final DirectPosition m_split;
					private final int m_axis;
					
					int[] m_binCount;
					DoubleRect[] m_binMer;
					
					Splitter(DirectPosition split, int axis) {
						m_split = split;
						m_axis = axis;
					}
					
					void split(boolean applyChanges) {
						m_binCount = new int[2 + 1];
						m_binMer = new DoubleRect[3];
						for (int i = 0; i < 3; i++) {
							m_binMer[i] = new DoubleRect();
							m_binMer[i].initBounds();
						}
						
						// The comparisons are strict, so an edge touching the split coordinate
						// goes to the overlap bin.
						for (int i = 0; i < m_datum.length; i++) {
							Edge edge = m_datum[i];

							// find the index of the bin the edge belongs to:
							// 0 = left, 1 = overlap, 2 = right
							int which = 1;
							switch (m_axis) {
							case 0:
								if (edge.m_mer.getMinX() > m_split.getX()) {
									which = 2;
								} else if (edge.m_mer.getMaxX() < m_split.getX()) {
									which = 0;
								} else {
									which = 1;
								}
								break;
							case 1:
								if (edge.m_mer.getMinY() > m_split.getY()) {
									which = 2;
								} else if (edge.m_mer.getMaxY() < m_split.getY()) {
									which = 0;
								} else {
									which = 1;
								}
								break;
							}

							// Fill in 
							if (applyChanges) {
								// Only valid after the children hold arrays sized by a
								// split(false) pass with the same point and axis, so every bin
								// index stays in range.
								m_child[which].m_datum[m_binCount[which]] = edge;
							}
							
							// for scoring 
							m_binCount[which]++;
							m_binMer[which].merge(edge.m_mer);
						}

						if (applyChanges) {
							m_datum = null;
							for (int i = 0; i < 3; i++) {
								m_child[i].computeMer();
							}
						}
					}
				}

				Splitter best = null;
				double best_score = Double.POSITIVE_INFINITY;
				int numberOfTies = 0;
				
				// sample a sqrt number of the total number.
				final int numberToSample = Math.min((int)Math.sqrt(m_datum.length), NUM_ATTEMPTS);
				
				int axisIncrement;
				// Stops at the first axis on which a split was accepted.
				for (axisIncrement = 0 ; best == null && axisIncrement < 3 ; axisIncrement++) {
					int axis = (preferred_axis + axisIncrement) % 3;
					
					for (int ignored = 0 ; ignored < numberToSample ; ignored++) {
                        // pick a random edge and split at the center of its bounds
	                    Edge edge = m_datum[m_rand.nextInt(m_datum.length)];
	                    
	                    DirectPosition mid = edge.getMer().center();
						Splitter splitter = new Splitter(mid, axis);
						splitter.split(false);
						
						// score this splitter;
						boolean splitTooNarrow = false;
						double splitWidth = 0.0;
						for (int i = 0 ; i < 3 ; i++) {
							// A bin keeping more than length minus 2 edges marks the split as too
							// narrow; with 10 edges, a bin of 9 or 10 does.
							if (splitter.m_binCount[i] > m_datum.length - MIN_REDUCTION) {
								splitTooNarrow = true;
							}
							splitWidth = Math.max(splitWidth, 
									splitter.m_binMer[i].getMaxX() - splitter.m_binMer[i].getMinX());
							splitWidth = Math.max(splitWidth, 
									splitter.m_binMer[i].getMaxY() - splitter.m_binMer[i].getMinY());
						}

						// Smaller is better: the largest width or height among the three bin
						// bounds.
						final double score = splitWidth;

						if (splitTooNarrow == false && (best == null || score < best_score)) {
							best = splitter;
							best_score = score;
							numberOfTies = 1;
						} else if (splitTooNarrow == false && score == best_score) {
							numberOfTies++;
							// The k-th tied candidate replaces the current one with probability
							// 1/k, so each tie is equally likely to win.
							if (m_rand.nextDouble() < 1.0 / numberOfTies) {
								best = splitter;
								best_score = score;
							}
						}
					}
				}

				if (best != null) {
					// The bin bounds from scoring are set here, and split(true) recomputes them
					// from the moved edges.
					m_child = new TreeNode[3];

					// Allocate the new nodes
					for (int i = 0; i < 3; i++) {
						m_child[i] = new TreeNode();
						m_child[i].m_datum = new Edge[best.m_binCount[i]];
						m_child[i].m_mbr = best.m_binMer[i];
					}

					// move the nodes into the sub nodes
					best.split(true);
					// make sure this only happens once
					m_datum = null;

					// recursive call to trySplit to continue to split
					for (int i = 0; i < 3; i++) {
						// Children with 5 or fewer edges stay leaves.
						m_child[i].trySplit();
					}
				}
			}
		}
		
		// compute the extent of this node from 
		// a) its datum if it's a leaf
		// b) its children if its a parent node
		protected void computeMer() {
			// Recomputes children first, so a parent's bounds always cover the current bounds of
			// its subtree.
			m_mbr = new DoubleRect();
			m_mbr.initBounds();
			if (m_child != null) {
				for (int i = 0; i < 3; i++) {
					m_child[i].computeMer();
					m_mbr.merge(m_child[i].m_mbr);
				}
			} else {
				for (Edge aDatum : m_datum) {
					m_mbr.merge(aDatum.m_mer);
				}
			}
		}

	}
	
	/**
	 * The fixed seed makes tree construction reproducible.
	 */
	private Random m_rand = new Random(42);
	private static final boolean DEBUG_RANDOMIZE = false;

	private GeomRTree(DistanceResult dist) {
		initialize(dist);
	}

	private void initialize(DistanceResult dist) {
		m_dist = dist;
		m_bounds = new DoubleRect();
		m_bounds.initBounds();
	}

    private void collectEdges(IGeometry geom, final List<Edge> edges, final DoubleRect bounds) {
     	try {
			GeometryIterator.iterate(geom, new GeometryIterator.IGeometryHandler() {
				public void handlePoint(IPoint point) throws StopSearch {
					DirectPosition dp = point.getDirectPosition();
					// A point is stored as a zero-length edge, so it is indexed and bounded like a
					// segment.
					edges.add(m_dist.newEdge(dp.getX(), dp.getY(), dp.getX(), dp.getY()));
                    m_ringPts.add(dp);
					bounds.merge(dp);
				}

				public void handleLineString(ILineString lineString) throws StopSearch {
					DirectPosition from = new DirectPosition(); 
					DirectPosition to = new DirectPosition();
					
					IDirectPositionIterator i = lineString.getControlPointIterator();
					// The first control point only starts the chain: n points give n-1 edges, and
					// a single point adds none.
					i.nextDirectPosition(from);
					bounds.merge(from);
                    m_ringPts.add(new DirectPosition(from));
					
					while (i.hasNext()) {
						i.nextDirectPosition(to);
						edges.add(m_dist.newEdge(from.getX(), from.getY(), to.getX(), to.getY()));
						bounds.merge(to);
						from.set(to);
					}
				}
				
			});
		} catch (StopSearch e) {
		}	
    }
    
    /**
     * Construct a new instance of an RTree that
     * represents an IGeometry using the given distance result.
     * @param dist
     * @param geom
     */
    public GeomRTree(DistanceResult dist, IGeometry geom) {
    	this(dist);
    	m_originalCoords = !m_dist.getTransformed();
        m_surface = GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(geom.getType());
		
		List<Edge> edges = new ArrayList<Edge>();
        m_ringPts = new ArrayList<DirectPosition>();

        // collect the bounds and edges for this geometry
        collectEdges(geom, edges, m_bounds);
                
        // The root node
		m_root =  new TreeNode(edges.toArray(new Edge[edges.size()]));
		// Splitting needs all edges in the root first.
		m_root.trySplit(); //create child nodes and allocate into these
    }
   
    public GeomRTree(IGeometry geom) {
    	// long/lat coordinate systems use a 3D distance result,
    	// projected ones a 2D distance result
   		if (CoordSysUtilities.isLongLat(geom.getCoordSys())) {
   			GeographicCoordSys coordSys = (GeographicCoordSys) geom.getCoordSys();
   			m_dist = new DistanceResult3D(new GeographicCoordSys(coordSys.getDisplayName(null), 
   			coordSys.getCodes(), AffineTransform.IDENTITY, 
   			coordSys.getGeodeticDatumOperation(), coordSys.getAngularUnit(), 
   			coordSys.getProjection()));
   		} else if (CoordSysUtilities.isProjected(geom.getCoordSys())) {
			GeographicCoordSys coordSys = (GeographicCoordSys) geom.getCoordSys(); 
			m_dist = new DistanceResult2D(new GeographicCoordSys(coordSys.getDisplayName(null), 
					coordSys.getCodes(), AffineTransform.IDENTITY, 
					coordSys.getGeodeticDatumOperation(), coordSys.getAngularUnit(), 
					coordSys.getProjection()));
   		} else {
   			// Coordinate systems that are neither long/lat nor projected are not supported.
   			throw new IllegalStateException();
   		}

        initialize(m_dist);
        m_originalCoords = !m_dist.getTransformed();
        m_surface = GeometryType.ALL_GEOMETRY_WITH_AREA_TYPE.contains(geom.getType());
		
		List<Edge> edges = new ArrayList<Edge>();
        m_ringPts = new ArrayList<DirectPosition>();
		
        collectEdges(geom, edges, m_bounds);
        
        // The root node
		m_root =  new TreeNode(edges.toArray(new Edge[edges.size()]));
		m_root.trySplit(); //create child nodes and allocate into these
    } 

    private static class JordanWidget implements TreeNodeOp {
    	int jordanCount = 0;
    	
    	DirectPosition p;
    	int[] order;
    	JordanWidget(DirectPosition p) {
    		this.p = p;
    		order = new int[] {0, 1, 2};
    	}
		
		/**
		 * Counts the edges for which betweenAndRight holds at p; contains uses the parity of this
		 * count.
		 */
		public void call(Edge node) {
			if (Ops.betweenAndRight(node.m_origA.getX(), node.m_origA.getY(),
					node.m_origB.getX(), node.m_origB.getY(),
					p.getX(), p.getY())) 
			{
				jordanCount++;
			}
		}

		public int[] sortChild(TreeNode[] child) {
			return order;
		}
    }
    
    protected interface TreeNodeOp {
		void call(Edge node) throws StopSearch; 
		int[] sortChild(TreeNode[] node);
	}
    
    /**
     * A StopSearch from op ends the search quietly, and whatever op gathered so far is kept.
     */
    protected void search(DoubleRect searchMer, TreeNodeOp op) {
    	// recursive search
    	try {
    		m_root.searchNode(searchMer, op);
    	} catch (StopSearch _stop) {
    	}
    }
    
    protected boolean contains(DirectPosition p) {
        if (!m_surface) return false;
        
        // quick reject using the bounds
        if (m_bounds.contains(p.getX(), p.getY()) == false) {
            return false;
        }
        
        // input coordinates match original coordinate system?
        if (m_originalCoords) {

            DoubleRect searchMer = new DoubleRect(p, p);
            // Only p's y is covered, and x runs without limit below p's x, so only edges whose
            // bounds reach that part of the line y = p.y are visited.
            searchMer.setMinX(Double.NEGATIVE_INFINITY);
            
            JordanWidget counter = new JordanWidget(p);	
            search(searchMer, counter);
            
            // An odd crossing count means p is inside.
            if ((counter.jordanCount & 1) == 1) {
                return true;
            } else {
                return false;
            }            
        } else {
            //match against all edges
            DoubleRect searchMer = new DoubleRect(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                    Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

            JordanWidget counter = new JordanWidget(p);
            
            search(searchMer, counter);
            
            if ((counter.jordanCount & 1) == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    protected DistanceResult createDistanceResult() {
    	return m_dist.getCopy();
    }

	public CoordSys getCoordSys() {
		return m_dist.getCoordsys();
	}

	public DoubleRect getBounds() {
		return m_bounds;
	}

}
