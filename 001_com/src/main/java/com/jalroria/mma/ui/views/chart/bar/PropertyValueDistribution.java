/*
 * Counts model elements by the value of one mark, which gives the bars, and optionally splits each
 * bar by a second mark, which gives the series. The constructor first counts each element with
 * addCount. It then registers every category and series it can enumerate, so values no element has
 * can still appear. Boolean and enumeration marks enumerate their literals; other marks use the
 * distinct values found on the elements. When a mark value cannot be read it becomes null instead
 * of aborting the count.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class PropertyValueDistribution extends ChartModel {

	public PropertyValueDistribution(Collection<EModelElement> elements,
			MetaClass scope, MarkKind barMark, MarkKind seriesMark,
			IProgressMonitor monitor) {
		// The series title is empty when there is no series mark; the count title is "# " followed
		// by the scope's name.
		super("Property Value Distribution",
				barMark.getLabel(), 
				seriesMark == null ? "" : seriesMark.getLabel(),
				"# " + scope.getName(),
				monitor);
		
		Iterator<EModelElement> iterator = elements.iterator();

		while (iterator.hasNext()) {
			EModelElement modelElement = iterator.next();
			// Without a series mark, every element falls into the single series "The Serie", which
			// BarChart hides from the legend.
			Object seriesItem = seriesMark == null ? "The Serie" : getValue(modelElement, seriesMark);
			Object categoryItem = getValue(modelElement, barMark);
			addCount(seriesItem, categoryItem, modelElement);
			
			incrementWorked();
		}
		
		monitor.subTask("Calculating bars...");
		// Categories are registered after counting, and each one goes through addCategory.
		Set categories = getBarValues(scope, elements, barMark);
		Iterator ci = categories.iterator();
		while (ci.hasNext())
			addCategory(ci.next());
		
		monitor.subTask("Calculating series...");
		// When seriesMark is null, getBarValues takes the collectValues path with a null mark.
		Set seris = getBarValues(scope, elements, seriesMark);
		Iterator si = seris.iterator();
		while (si.hasNext())
			ensureSeries(si.next());
	}

	
	/**
	 * Boolean and enumeration marks use the full literal set from the metamodel; any other mark,
	 * or a null one, uses the values present on the elements.
	 */
	private Set getBarValues(MetaClass scope, Collection<EModelElement> elements, MarkKind mark) {
		if (mark != null && (MarkType.BOOLEAN.equals(mark.getType())
				|| MarkType.ENUMERATION.equals(mark.getType()))) {
			return enumerateLiterals(scope, mark);
		}
		else {
			return collectValues(elements, mark);
		}
	}

	/**
	 * Gathers the distinct values into a HashSet, which also keeps a single null; elements whose
	 * value read throws are skipped.
	 */
	private Set collectValues(Collection<EModelElement> elements, MarkKind mark) {
		Set values = new HashSet();
		
		Iterator<EModelElement> i = elements.iterator();
		while (i.hasNext()) {
			EModelElement element = i.next();
			try {
				Object value = ModelElementAccess.getMarkValue(element, mark);
				values.add(value);
			}
			catch (Exception e) {}
		}
		return values;
	}
	
	@SuppressWarnings({"unchecked" })
	private Set enumerateLiterals(MetaClass scope, MarkKind mark) {
		Set values = new HashSet();
		
		try {
			if (mark != null) {
				MarkType type = mark.getType();
				MetaProperty property = scope.getProperty(mark);
				List allMarkLiterals = mark.getAllLiterals();
				
				if (property != null && property.getTypeElement() instanceof GroupItem) {
					List propertyLiterals = ((GroupItem)property.getTypeElement()).getChildren();
					
					// A match jumps to the next child, so only unmatched children fall through to
					// being added as themselves.
					literals: for (Object value: propertyLiterals) {
						if (allMarkLiterals != null) {
							for (Object markLiteral: mark.getAllLiterals()) {
								if (value.equals(ModelElementAccess.toDisplayString(markLiteral))) {
									values.add(markLiteral);
									continue literals;
								}
							}
							values.add(value);
						}
					}
					return values;
				}
				else if (MarkType.BOOLEAN.equals(type)) {
					values.add(true);
					values.add(false);
				}
				else if (allMarkLiterals != null) {
					Iterator iterator = mark.getAllLiterals().iterator();
					while (iterator.hasNext()) {
						values.add(iterator.next());
					}
					return values;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return values;
	}

	/**
	 * Returns null when reading the mark throws, so an unreadable element is counted under a null
	 * value.
	 */
	protected Object getValue(EModelElement element, MarkKind markKind) {
		Object value = null;
		try {
			value = ModelElementAccess.getMarkValue(element, markKind);
		}
		catch (Exception e) {}
		
		return value;
	}
	
}
