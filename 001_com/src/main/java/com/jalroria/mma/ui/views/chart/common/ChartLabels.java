package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.WrappedElement;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.Chart;

/**
 * Labels for chart values. Two labels are used: one for displaying
 * and one for making ids unique.
 * 
 */
public class ChartLabels {

	private static final String NO_VALUE_TEXT = "<No value>"; //$NON-NLS-1$

	private static final String EMPTY_TEXT = "<Empty string>"; //$NON-NLS-1$

	/**
	 * Static state shared by every chart panel and view.
	 */
	static boolean contextShown= false;

	static EModelElement currentElement= null;

	/**
	 * Elements without a metaclass map to SpecialItem.UNKNOWN, never null.
	 */
	public static MetaClass findDataSource(EModelElement element){
		MetaClass result= ActivationManager.getDefaultManager().metaClassOf(element);
		if (result == null) return SpecialItem.UNKNOWN;
		return result.getPublicConcreteMetaClass();
	}

	public static void setContextShown(boolean contextShown){
		ChartLabels.contextShown= contextShown;
	}

	public static void setCurrentElement(EModelElement element){
		if (element == null){
			// After any call, currentElement is never null.
			currentElement= WrappedElement.EMPTY;
		}
		else{
			currentElement= element;
		}
	}

	/**
	 * Unlike getLabel, ids keep the root model name and always qualify model elements, so values
	 * with equal labels get distinct ids. For example, metaclass "Class" in root model "M" gives
	 * "Class (M)".
	 */
	public static String getId(Object value){
		if (value == null) return NO_VALUE_TEXT;

		if (value instanceof MetaClass){
			// Return id containing meta class name and root model name
			MetaClass metaClass= (MetaClass) value;
			if (metaClass.getRootModel() == null){
				return metaClass.getName();
			}
			else{
				return metaClass.getName() + " (" + metaClass.getRootModel().getName() + ")";
			}
		}

		if (value instanceof Severity){
			// Return id containing severity name
			String severityName= ((Severity)value).getMessage();
			// The severity message must be non-empty, since charAt(0) throws otherwise. For
			// example, "error" becomes "Error".
			return "" + Character.toUpperCase(severityName.charAt(0)) + severityName.substring(1);
		}

		if (value instanceof EModelElement){
			// Return id containing qualified name
			return  ModelLabels.getQualifiedName(currentElement, (EModelElement)value);
		}

		// Return formatted ID
		return describeBlank(ModelElementAccess.toDisplayString(value));
	}

	public static String getLabel(Object value){
		if (value == null) return NO_VALUE_TEXT;

		if (value instanceof MetaClass){
			// Return id containing meta class name
			MetaClass metaClass= (MetaClass) value;
			return metaClass.getName();
		}

		if (value instanceof Severity){
			// Return id containing severity name
			String severityName= ((Severity)value).getMessage();
			return "" + Character.toUpperCase(severityName.charAt(0)) + severityName.substring(1);
		}

		if (value instanceof EModelElement){
			// Return id containing qualified name or label
			if (contextShown){
				return ModelLabels.getQualifiedName(currentElement, (EModelElement)value);
			}
			else{
				return ModelLabels.getElementLabel((EModelElement)value);
			}
		}

		// Return formatted label
		return describeBlank(ModelElementAccess.toDisplayString(value));
	}

	private static String describeBlank(String value){
		if ("".equals(value)){
			return EMPTY_TEXT;
		}

		// Whitespace-only values show their length; for example, three spaces give "<3 space>".
		if ("".equals(value.trim())){
			return "<" + Integer.toString(value.length()) + " space>";
		}

		// For all other values the value is returned unchanged
		return value;
	}
	
	/**
	 * Tries to add the menu item to the menu of the plot area. This does not do anything if no menu
	 * handler is provided. 
	 */
	public static void addMenuItem(Chart chart, SelectionMenuHandler menuBuilder, Listener showSelectionListener){
		// A handler may return null to add no menu item.
		if (menuBuilder != null){
			MenuItem showInProblemViewMenu= menuBuilder.createMenuItem(chart.getPlotArea().getMenu());
			if (showInProblemViewMenu != null){
				showInProblemViewMenu.addListener(SWT.Selection, showSelectionListener);
			}
		}
	}
}
