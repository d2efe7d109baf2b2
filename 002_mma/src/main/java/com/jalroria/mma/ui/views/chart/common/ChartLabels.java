/*
 * Turns chart values into display text and resolves model elements to their metaclass. describe
 * and describeWithContext map null, metaclasses, rule levels, model elements and other values to
 * strings. They share static state, set by the chart view, that decides whether element labels are
 * qualified by a context element. setShowContext affects only describe, while describeWithContext
 * always passes the stored context element. attachMenuItem hooks a contributor's item into a
 * chart's plot-area menu.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.relation.ElementWrapper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.Chart;

public class ChartLabels
  { public static Metaclass resolveValue(EModelElement modelElement)
      { Metaclass itemType = ActivationManager.getInstance().getKind(modelElement);
		
	    if (itemType == null) return ModelElementHelper.getKindOf(modelElement);
		
		return itemType.getPublicMetaclassOrSelf();
      }

	/**
	 * Does nothing when the contributor is null or creates no item, so the listener is attached
	 * only to an item that exists.
	 */
	public static void attachMenuItem(Chart chart, ChartMenuContributor itemAction, Listener selectionListener)
	  { if (itemAction != null)
		  { MenuItem menuItem = itemAction.createMenuItem(chart.getPlotArea().getMenu());
		
		    if (menuItem != null) menuItem.addListener(SWT.Selection, selectionListener);
		  }
	  }

	private static final String NO_VALUE_TEXT = "<No value>";
	
	private static final String EMPTY_STRING_TEXT = "<Empty string>";

	/**
	 * Read only by describe and toggled through setShowContext.
	 */
	private static boolean showContext = false;
	
	/**
	 * Null until setContextElement is first called; that method stores ElementWrapper.NONE in
	 * place of null.
	 */
	private static EModelElement contextElement = null;
	
	static void setShowContext(boolean context)
      { showContext = context;
      }
	
	static void setContextElement(EModelElement element)
	  { if (element == null)
	      { contextElement = ElementWrapper.NONE;
	      }
		else
		  { contextElement = element;
		  }
	  }
	
	/**
	 * Unlike describe, always labels elements against the context element and qualifies a
	 * metaclass with its owner model: a metaclass named Actor owned by a model named Core gives
	 * "Actor (Core)".
	 */
	public static String describeWithContext(Object value)
      { // empty value
        if (value == null) return NO_VALUE_TEXT;
        
        if (value instanceof Metaclass)
          { Metaclass itemKind = (Metaclass)value;
            
            if (itemKind.getOwnerModel() == null)
              { return itemKind.getName();
              }
            else
              { return itemKind.getName() + " (" + itemKind.getOwnerModel().getName() + ")";
              }
          }
        if (value instanceof RuleLevel)
          { String text = ((RuleLevel)value).getMessage();
            
            // Capitalises only the first character, so a message "warning" becomes "Warning".
            char c = text.charAt(0);
            c = Character.toUpperCase(c);

            return c + text.substring(1);
          }
        if (value instanceof EModelElement)
          { return ModelElementLabeler.label(contextElement, (EModelElement)value);
          }
		// common labels
		else
          { String labelText = ModelElementAccess.toDisplayString(value);
		
            return displayText(labelText);
          }		
      }

	/**
	 * Same mapping as describeWithContext, but metaclasses show only their name, and elements get
	 * the context element only while showContext is set.
	 */
	public static String describe(Object value)
      { // empty value
        if (value == null) return NO_VALUE_TEXT;
        
        if (value instanceof Metaclass)
          { Metaclass itemKind = (Metaclass)value;
            
            return itemKind.getName();
          }
        if (value instanceof RuleLevel)
          { String text = ((RuleLevel)value).getMessage();
            
            char c = text.charAt(0);
            c = Character.toUpperCase(c);

            return c + text.substring(1);
          }
        if (value instanceof EModelElement)
          { if (showContext)
              { return ModelElementLabeler.label(contextElement, (EModelElement)value);
              }
            else
              { return ModelElementLabeler.label(null, (EModelElement)value);
              }
          }
		// common labels
		else
          { String labelText = ModelElementAccess.toDisplayString(value);
		
            return displayText(labelText);
          }		
      }

	/**
	 * Makes empty and blank strings visible: "" gives "<Empty string>", and three spaces give "<3
	 * space>", the count being the full string length.
	 */
	private static String displayText(String labelText)
	  { // empty string
		if ("".equals(labelText)) return EMPTY_STRING_TEXT;
		
		// white space only string
		if ("".equals(labelText.trim())) return "<" + Integer.toString(labelText.length()) + " space>";
		
		return labelText;
	  }
  }
