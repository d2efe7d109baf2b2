/*
 * Computes shortest distances between the rows and columns of a matrix model and turns them into
 * relation objects for the view. The constructor wraps a source that is not ready in a
 * SourceTraversal. propagateRelations seeds each cell with 0 or 1, then relaxes paths through
 * predecessors until a pass changes nothing. computeMatrix builds and caches the resulting
 * relation set, while isUnreachable and isSink read the filled distances for EndToEndCalculator.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.DerivedRelation;
import com.jalroria.mma.data.modelaccess.readonly.MultipleRelation;
import com.jalroria.mma.data.modelaccess.readonly.TransitiveRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.views.context.MatrixViewContent;

class MatrixRelations extends ShortestDistanceMatrix {

	/**
	 * Compared with equals in isUnreachable, so a fresh Integer instance behaves like any other 1.
	 */
	private final Integer ONE = new Integer(1);
	private final Integer ZERO = new Integer(0);
	
	private Traversal cachedResult;
	private final List sourceList;

	MatrixRelations(MatrixModel source, IProgressMonitor monitor) {

		super(prepareSource(source, monitor), monitor);

		// getRows returns this original list rather than the provider's rows, while getColumns
		// comes from the provider sorted by name.
		sourceList = source.getRows();
	}

	void propagateRelations(IProgressMonitor monitor) {

		initDirectRelations(provider.isReady());

		boolean done = false;
		EModelElement source;
		EModelElement target;
		EModelElement incoming;
		Map incomingRelations;
		Map.Entry entry;
		int directDistance;
		int distanceToIncoming;
		int incomingDistance;
		int newDistance;
		Integer i;

		int count = 0;
		Map<EModelElement, Integer> temp = new HashMap<EModelElement, Integer>();

		List sources = provider.getRows();
		List targets = provider.getColumns();

		// Each pass relaxes every row-column pair. Any improved distance between two different
		// elements forces another pass, while self distances go to temp and are applied after the
		// pass without forcing one.
		while (!done) {

			done = true;

			for (Iterator is = sources.iterator(); is.hasNext();) {

				source = (EModelElement) is.next();

				for (Iterator it = targets.iterator(); it.hasNext();) {

					target = (EModelElement) it.next();

					directDistance = getDistance(source, target);

					// Only cells with a positive distance whose target has a distance-1
					// predecessor are extended.
					if (directDistance > 0 && !isUnreachable(target)) {

						incomingRelations = getPredecessorMap(target, sources);

						if (incomingRelations != null) {

							for (Iterator it2 = incomingRelations.entrySet()
									.iterator(); it2.hasNext();) {

								entry = (Map.Entry) it2.next();
								incoming = (EModelElement) entry.getKey();
								distanceToIncoming = ((Integer) entry.getValue())
										.intValue();

								if (distanceToIncoming != 0) {

									incomingDistance = getDistance(
											source, incoming);

									// Example: source to target is 1 and the target's entry for
									// incoming is 2, so newDistance is 3. It is stored if source
									// to incoming is 0 (none yet) or larger, e.g. 4.
									newDistance = directDistance
											+ distanceToIncoming;

									if (incomingDistance == 0
											|| newDistance < incomingDistance) {

										// The counter counts only accepted improvements, so
										// progress and cancellation are checked once per hundred
										// of them.
										count++;
										if ((count % 100) == 0) {
											monitor.subTask("Relations traversed: "
													+ Integer.toString(count));
											monitor.worked(1);
											if (monitor.isCanceled()) {
												throw new OperationCanceledException();
											}
										}
									}
									else {

										continue;
									}

									// Self relations are collected and applied after the pass
									if (source.equals(incoming)) {

										i = temp.get(source);
										
										if (i == null || newDistance < i.intValue()) {
											temp.put(source,
													newDistance);
										}
									}
									else { 

										setDistance(source, incoming,
												Integer.valueOf(newDistance));
										done = false;
									}
								}
							}
						}
					}
				}
			}

			// temp is not cleared between passes, so each pass writes the best self distance found
			// so far.
			for (Iterator it3 = temp.entrySet().iterator(); it3.hasNext();) {

				entry = (Map.Entry) it3.next();

				if (entry.getValue() != null) {
					setDistance((EModelElement) entry.getKey(), (EModelElement) entry.getKey(), (Integer) entry.getValue());
				}
			}
		}
	}

	/**
	 * Seeds each cell from the provider: distance 0 becomes ZERO, and any other value, negative
	 * included, becomes ONE whichever way isTransitionFlow is set.
	 */
	private void initDirectRelations(boolean isTransitionFlow) {

		for (Iterator i = provider.getRows().iterator(); i.hasNext();) {

			EModelElement e = (EModelElement) i.next();

			for (Iterator j = provider.getColumns().iterator(); j.hasNext(); ) {
				EModelElement o = (EModelElement) j.next();
				
				if (provider.getDistance(e, o) == 0) {
					
					setDistance(e, o, ZERO);	
				}
				else if (isTransitionFlow) {

					setDistance(e, o, ONE);
				}
				else {
					
					setDistance(e, o, ONE);
				}
			}
		}
	}
	
	@Override
	public Traversal computeMatrix(IProgressMonitor monitor) {

		// Built once; later calls return the same content regardless of the monitor passed.
		if (cachedResult == null) {
			
			int distance;
			
			Set relations = new HashSet();

			EModelElement source, target;
			Iterator s, t;

			Set<Object> tmp;

			int count = 0;

			for (s = provider.getRows().iterator(); s.hasNext(); ) {

				source = (EModelElement) s.next();
				
				count++;
				
				if ((count % 100) == 0) {
					monitor.subTask("Sources traversed: " + Integer.toString(count));
					monitor.worked(1);
					if (monitor.isCanceled()){
			    		throw new OperationCanceledException();
					}
				}

				for (t = provider.getColumns().iterator(); t.hasNext(); ) {

					target = (EModelElement) t.next();

					distance = provider.getDistance(source, target);

					// Distance 1 or -1 prefers a real outgoing relation of source whose target
					// equals target. Only when none exists is a derived or transitive relation
					// made up.
					if (distance == 1 || distance == -1) {

						tmp = provider.getModelAccess().getOutgoing(source);

						boolean found = false;

						for (Iterator it3 = tmp.iterator(); it3.hasNext();) {

							EModelElement rel = (EModelElement) it3.next();

							if (target.equals(provider.getModelAccess().getTarget(rel))) {

								relations.add(rel);
								found = true;
								break;
							}
						}
						
						if (!found) {

							if (provider instanceof IndirectRelationMatrix) {
								IndirectRelationMatrix indirect = (IndirectRelationMatrix) provider;
								relations.add(new DerivedRelation(source, target,
										indirect.getPaths(source, target)));
							} else {
								relations.add(new TransitiveRelation(source, target, distance, provider.getModelAccess()));
							}
						}
					}

					// Longer distances always get a synthetic relation whose kind follows the
					// provider type; distances 0 and below -1 produce no relation.
					if (distance > 1) {

						if (provider instanceof IndirectRelationMatrix) {
							IndirectRelationMatrix indirect = (IndirectRelationMatrix) provider;

							relations.add(new DerivedRelation(source, target,
									indirect.getPaths(source, target)));
						} 
						else if (provider instanceof RelationMatrix) {
							RelationMatrix direct = (RelationMatrix) provider;

							relations.add(new MultipleRelation(source, target,
									direct.getPaths(source, target)));
						} 
						else {
							relations.add(new TransitiveRelation(source, target, distance,
									provider.computeMatrix(monitor)));
						}
					}
				}
			}

			Object name = provider.getName();
			cachedResult = new MatrixViewContent(name, null, relations);
		}

		return cachedResult;
	}

	/**
	 * Static because it runs before the superclass constructor and chooses the provider passed to
	 * it.
	 */
	private static MatrixModel prepareSource(MatrixModel source,
			IProgressMonitor monitor) {

		MatrixModel prepared;

		if (source.isReady()) {
			prepared = source;
		} else {
			prepared = new SourceTraversal(source.getRows(), source
					.computeMatrix(monitor), source.isReady(), monitor);
		}
		return prepared;
	}

	/**
	 * Merges the distance map stored under element with those stored under any row equal to it.
	 * The result is never null, only empty when nothing is stored.
	 */
	private Map getPredecessorMap(EModelElement element, List sources) {

		Map result = new HashMap();
		Map indirectRelations = (Map) distances.get(element);

		if (indirectRelations != null) {
			result.putAll(indirectRelations);
		}

		for (Iterator i = sources.iterator(); i.hasNext();) {

			EModelElement other = (EModelElement) i.next();

			if (sameElement(element, other)) {

				indirectRelations = (Map) distances.get(other);

				if (indirectRelations != null) {
					result.putAll(indirectRelations);
				}
			}
		}
		return result;
	}

	@Override
	public List getRows() {
		return sourceList;
	}

	/**
	 * True when no merged predecessor entry has distance exactly 1, which includes an element with
	 * no entries at all.
	 */
	protected boolean isUnreachable(EModelElement element) {

		Map incomingRelations = getPredecessorMap(element, provider.getRows());

		if (incomingRelations == null) {
			return true;
		}

		for (Iterator it = incomingRelations.entrySet().iterator(); it
				.hasNext();) {

			Map.Entry entry = (Map.Entry) it.next();

			if (((Integer) entry.getValue()).equals(ONE)) {

				return false;
			}
		}
		return true;
	}

	/**
	 * True when the element equals none of the provider's columns; null matches a null column.
	 */
	protected final boolean isSink(EModelElement element) {

		for (Iterator i = provider.getColumns().iterator(); i.hasNext();) {

			if (sameElement((EModelElement) i.next(), element)) {

				return false;
			}
		}
		return true;
	}

	@Override
	public List getColumns() {

		// Sorted by name and wrapped as unmodifiable on the first call, then reused.
		if (columns == null) {
			columns = Collections.unmodifiableList(ModelElementHelper
					.sortedByName(provider.getColumns()));
		}
		return columns;
	}

	private static boolean sameElement(EModelElement left, EModelElement right) {

		if (left == null) {
			if (right == null)
				return true;
			return false;
		}
		if (left.equals(right))
			return true;
		return false;
	}
}
