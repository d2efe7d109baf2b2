/*
 * Base class for a property-sheet editor that shows and edits one metamodel property of a model
 * element or of a multi-selection. setFeature picks the value to show, caches it in the context's
 * ItemProperties through storeValue and, except on the first call, writes it to the model element
 * through commitValue. updateDisplay and updateState then recolour the widget, set the status
 * label's severity image and tooltip, and enable or disable the control. Subclasses supply the
 * widget through the abstract methods.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.ImageResource;
import com.jalroria.mma.ui.common.ToolTipSupport;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.problem.AbstractFeatureProblem;
import com.jalroria.mma.problem.InvalidValueProblem;
import com.jalroria.mma.problem.NonUniqueProperty;
import com.jalroria.mma.problem.TooFewProblem;
import com.jalroria.mma.problem.TooManyProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("unchecked")
public abstract class AttributeEditor
{
	protected final Composite parent;
	protected final EditContext modelContext;
	protected final Color background;
	/**
	 * Called by notifyListener with this editor's EditorState after a value has been committed, so
	 * other editors on the sheet can react.
	 */
	private final EditorListener listener;

	/**
	 * Property currently shown; stays null until setFeature receives a non-null property, and
	 * updateState, refresh and storeValue do nothing while it is null.
	 */
	protected MetaProperty feature;
	protected ColorManager colorProvider;
	protected final EditorState wrapper;
	boolean initialized;
	/**
	 * Makes sure updateDisplay attaches only one ValueMouseListener to the status label, however
	 * many times it runs.
	 */
	private boolean statusListenerAdded;

	protected AttributeEditor(
				Composite parent, 
				Color background,  
				EditorState wrapper,
				EditContext modelContext,
				EditorListener listener)
	{
		this.wrapper = wrapper;
		this.parent = parent;
		this.background = background;
		colorProvider = ColorManager.getInstance(parent.getDisplay());
		this.modelContext = modelContext;
		this.listener = listener;
	}

	/**
	 * A null property hides the editor and its status label. The same property as before only
	 * makes the editor visible again. A different property recomputes the value, caches it,
	 * commits it unless first is true, and refreshes the display.
	 */
	public void setFeature(
				MetaProperty attributeDef,
				boolean first)
	{
		MetaProperty newAtt = attributeDef;

		if(newAtt == null)
		{
			setVisible(false);
			return;
		}

		setVisible(true);
		
		if(!newAtt.equals(feature))
		{
			feature = newAtt;
			Object newValue = computeValue(newAtt, first);
			setValue(newValue);
			// The value is cached before the commit so the context's data access holds it even
			// when commitValue skips the model write.
			storeValue();
			if(!first) commitValue();
			updateDisplay();
		}
	}

	private void updateDisplay()
	{
		MarkValidator markHandler = modelContext.getFilter();
		ElementContext context = modelContext.getMarkSource();

        Object value = getValue();
		// isHandled is passed on to computeEnabled; resolveStatus separately decides which
		// severity is shown.
		boolean isHandled = markHandler.isValid( value, feature, context ); 
		
		Severity importance = resolveStatus();

		// When the value is an association-kind element and the property's metaclass belongs to a
		// root model other than the validator's repository, the value counts as valid and no
		// severity is shown.
		if(value instanceof EModelElement)
		{
			EModelElement element = (EModelElement)value;
			ItemKind kind = ModelElementAccess.getItemKind(element);
			if(UmlItemKinds.isAssociationKind(kind))
			{
				MetaClass owner = feature.getMetaClass();
                if(!owner.getRootModel().equals(markHandler.getRepository()))
				{
					isHandled = true;
					importance = null;
				}
			}
		}
        
        setStatusColor(importance);
		updateTooltip(importance);
		
		setEnabled( computeEnabled(feature, isHandled) );
		setVisible(true);

		String desc = getToolTip();
        ToolTipSupport.setToolTip(getControl(), desc, getValue());

		ImageResource img = ImageRegistry.getInstance().getSeverityImage(importance);
		wrapper.getStatusLabel().setImage(img.getImage());
		if(!statusListenerAdded)
		{
			wrapper.getStatusLabel().addMouseListener(new ValueMouseListener(this));
			statusListenerAdded = true;
		}
	}

	/**
	 * Picks the value an editor shows. First call on a new element: the cached value for this mark
	 * kind if one exists, otherwise the validator's resolved value. First call on an existing
	 * element: the stored value run through adjustValue. Later calls: adjustValue for a single
	 * selection, or the raw cached value for a multi-selection. In both multi-selection cases the
	 * resolved value replaces one that fails validation.
	 */
	protected Object computeValue(MetaProperty feature, boolean first)
	{
		MarkValidator markHandler = modelContext.getFilter();
		ElementContext context = modelContext.getMarkSource();
		ItemProperties data = modelContext.getDataAccess();
        
		Object feat = null;
		
		MarkKind kind = feature.getMetaclass();
		if(first)
		{
			if(modelContext.getElement() == null)
			{
				// new element
				if(data.getMarkKeys().contains(kind))
				{
					feat = data.getValue(kind);
				}
				else
				{
					feat = markHandler.resolveMarkValue(feature, context);
				}
            }
			else
			{
                if(wrapper.isMultiSelection())
				{
                    feat = adjustValue(data.getValue(kind), feature);
					if(!markHandler.isValid( feat, this.feature, context ))
					{
						feat = markHandler.resolveMarkValue(feature, context);
					}
				}
				else
				{
					feat = adjustValue(data.getValue(kind), feature);
				}
			}
        }
		else
		{
            if(wrapper.isMultiSelection())
			{
                feat = data.getValue(kind);
				if(!markHandler.isValid( feat, this.feature, context ))
				{
					feat = markHandler.resolveMarkValue(feature, context);
				}
            }
			else
			{
                feat = adjustValue(data.getValue(kind), feature);
            }
        }
		return feat;
	}

	/**
	 * Returns false for read-only kinds and for write-once kinds once an element exists. A
	 * multi-selection that allows any value or more than one allowed value is enabled. Non-static
	 * properties are enabled. A static property is enabled only when its value fails validation or
	 * its severity forces validity.
	 */
	private Boolean computeEnabled(MetaProperty att, boolean handled)
	{
		MarkKind markType = att.getMetaclass();
		if(markType.isReadOnly() || (markType.isWriteOnce() && (modelContext.getElement() != null)))
		{
			// read only or already set
			return false;
		}
		else 
		{
			if(wrapper.isMultiSelection())
			{
                if(wrapper.allowsAnyValue() || wrapper.getAllowedValues().size() > 1)
                {
					// many
					return true;
				}
			}
			if(!att.isStatic())
			{
				return true;
			}
			else
			{
				if(!(handled))
				{
					// errors exist
					return true;
				}
				if(ModelElementHelper.shouldForceValid(att.getSeverity()))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
	}

	private String getToolTip()
	{
		// A rule pattern set on the property always takes precedence over the generated text.
		String toolTip = feature.getRulePattern(); 
		if(toolTip != null) return toolTip;

		// When the property has the OTHER value kind the listed values are the ones not allowed,
		// so the sentence becomes "are not allowed".
		String notWord = feature.hasValueKind(ReservedKeyword.OTHER) ? " not " : " ";

		if(wrapper.isMultiSelection())
		{
			if(wrapper.allowsAnyValue())
			{
				toolTip = "Most values are allowed";
			}
			else if(wrapper.hasManyKinds())
			{
				toolTip = "Several kinds of elements are allowed";
			}
            else if(wrapper.getAllowedValues().size() > 8)
            {
                toolTip = "Most values are allowed";
            }
            else if(wrapper.getAllowedValues().size() > 1)
            {
                toolTip = "The following values are" + notWord + "allowed:";
				String sep = " ";
				// many allowed values
                for (Iterator it = wrapper.getAllowedValues().iterator(); it.hasNext(); )
                {
                    Object ap = it.next();
					String s = ModelElementAccess.toDisplayString(ap);
					if("".equals(s)) s = "(empty)";
					toolTip += (sep+s);
					sep = ", ";
				}
			}
            else if(wrapper.getAllowedMetaClasses().size() > 8)
            {
                toolTip = "Several kinds of elements are allowed";
            }
            else if(wrapper.getAllowedMetaClasses().size() > 1)
            {
                toolTip = "Instances of the following metaclasses are" + notWord + "allowed:";
				String sep = " ";
                for (Iterator it = wrapper.getAllowedMetaClasses().iterator(); it.hasNext(); )
                {
                    MetaClass ap = (MetaClass) it.next();
					String s = ap.getName();
					toolTip += (sep+s);
					sep = ", ";
				}
			}
            else
            {
                if(wrapper.allowsAnyValue())
                {
                    toolTip = modelContext.getDetailsProvider().describeValue(feature, modelContext.getMarkSource());
                }
                else
                {
                    toolTip = modelContext.getDetailsProvider().describeValue(feature, modelContext.getMarkSource());
                }
			}
		}
		else
		{
			toolTip = modelContext.getDetailsProvider().describeValue(feature, modelContext.getMarkSource());
		}
		return toolTip;
	}

	/**
	 * Lighter refresh used after the user edits a value: it recomputes severity, colour, tooltip
	 * and status image, but keeps the current feature and value.
	 */
	protected void updateState() 
	{
		if(feature == null) return;

		Severity importance = resolveStatus();
        
		setStatusColor(importance);
		updateTooltip(importance);
  
		ImageResource img = ImageRegistry.getInstance().getSeverityImage(importance);
		wrapper.getStatusLabel().setImage(img.getImage());

		// Unrestricted editors are always enabled. A restricted multi-selection stays enabled when
		// it has several choices or a problem, and is disabled only for a static property with no
		// problem.
		if(!wrapper.isRestricted())
		{
			setEnabled(true);
		} 
		else
		{
			if(wrapper.isMultiSelection())
			{
				// multiple selection
                if (wrapper.allowsAnyValue() || wrapper.getAllowedValues().size() > 1)
                {
					// many
					setEnabled(true);
				}
				else if(importance != null)
				{
					// single selection, but problems exist
					setEnabled(true);
				}
				else if(wrapper.isMultiSelection() && feature.isStatic())
					{
					// static value
					setEnabled(false);
				} 
				else
				{
					setEnabled(true);
				}
			} 
			else
			{
				setEnabled(true);
			}
		}
        
        // Relayouts the parent with a changed flag so controls whose size changed are measured
        // again.
        parent.layout(true);
    }

	private void updateTooltip(Severity importance)
	{
		String text = "";
		// The label tooltip stays empty when there is no severity, so a valid value shows no
		// message.
		if (importance != null)
		{
			AbstractFeatureProblem problem = createMessage(getValue());
			if(problem != null) text = problem.getMessage();
		}
        wrapper.getStatusLabel().setToolTipText(text);
	}

	public AbstractFeatureProblem createMessage(Object value)
	{
		MetaProperty att = feature;
		Object object = value;
		ElementContext context = modelContext.getMarkSource();

		MarkKind kind = att.getMetaclass(); 
		MarkValidator markHandler = modelContext.getFilter();

		// Maps each validation result to its problem type; every other result, including a valid
		// one, yields null.
		ValidationResult result = markHandler.evaluate(object, att, context);
		switch(result)
		{
        
        case INVALID_VALUE:
            return new InvalidValueProblem(null, att.getMetaClass(), kind, att);
        case NONUNIQUE_VALUES:
            return new NonUniqueProperty(null, att.getMetaClass(), kind, att);
        case UNDERFLOW:
			return new TooFewProblem(null, att.getMetaClass(), kind, att);
		case OVERFLOW:
			return new TooManyProblem(null, att.getMetaClass(), kind, att);
		default:
			return null;
		}
	}

    /**
     * Returns null when the value is acceptable, otherwise the property's own severity.
     */
    private Severity resolveStatus() 
    {
        Object value = getValue();
        
        // check actual value
        if(wrapper.isMultiSelection() && wrapper.getAllowedValues().contains(value))
        {
            return null;
        }

        MarkValidator markHandler = modelContext.getFilter();
        // check key attributes first
        for (Iterator i = wrapper.getRelatedProperties().iterator(); i.hasNext();) 
        {
            MetaProperty ap = (MetaProperty) i.next();
            if(Severity.KEY.equals(ap.getSeverity()))
            {
                if(markHandler.isValid(value, ap, modelContext.getMarkSource()))
                {
                    return null;
                }
            }
        } 

        // check own attribute
        if(markHandler.isValid(value, feature, modelContext.getMarkSource()))
        {
            return null;
        }

        return feature.getSeverity();
    } 
    
	/**
	 * Writes the value to the model element only when the context shows details and is not
	 * mandatory; otherwise the value lives only in the cached data. Model errors are shown in a
	 * dialog instead of being thrown, and every path returns true.
	 */
	protected boolean commitValue() 
	{
		try
		{
			if(modelContext.isShowDetails() && !modelContext.isMandatory())
            {
				ModelElementAccess.setMarkValue(
						modelContext.getElement(), 
						feature.getMetaclass(),
						getValue());
			}
			return true;
		}
		catch(ConstraintViolation e)
		{
			String title = modelContext.getFilter().getRepository().getName();
			DialogUtils.showException(title, e, "");
			return true;
		}
		catch(ModelAccessException e)
		{
			String title = "";
			DialogUtils.showError(title, e.getMessage());
			return true;
		}
	}

	protected void notifyListener()
	{
		listener.apply(wrapper);
	}

	/**
	 * Only acts while editing a new element, and only for properties whose value refers to the
	 * parent prefix keyword. Static ones are re-resolved and cached again; every such property has
	 * its display refreshed.
	 */
	void refresh()
	{
		if(modelContext.getElement() != null) return;
		if(feature == null
                || !feature.containsValue(ReservedKeyword.PARENT_PREFIX)) return;
		if(feature.isStatic())
		{
			Object newValue = modelContext.getFilter().resolveMarkValue(feature, modelContext.getMarkSource());
			setValue(newValue);
			storeValue();
		}
		updateDisplay();
	}

	/**
	 * For a new element, discards the current value, resolves a fresh one from the validator,
	 * caches it and refreshes the display; existing elements are left untouched.
	 */
	void resetValue()
	{
		if(modelContext.getElement() != null) return;
        if(feature == null) return;
		Object newValue = modelContext.getFilter().resolveMarkValue(feature, modelContext.getMarkSource());
		setValue(newValue);
		storeValue();
		updateDisplay();
	}

	void clear()
	{
		parent.layout();
		parent.redraw();
		parent.update();
	}

	private void setVisible(boolean b)
	{
		try
		{
			wrapper.setVisible(b);
			wrapper.getStatusLabel().setVisible(b);
			setControlVisible( b );
		}
		catch(Exception e)
		{
		}
	}

	public abstract Object getValue();

	abstract protected void setValue(Object o);
	abstract protected void setEnabled(boolean b);
	abstract boolean isEnabled();
	abstract protected void setControlVisible(boolean visible);
	abstract protected void setStatusColor(Severity importance);
	abstract protected Control getControl();

	protected void dispose()
	{
		// ok, do nothing
	}

	void setFocus()
	{
		// ok, do nothing
	}

	public void activate()
	{
		// ok, do nothing
	}

	MetaProperty getFeature()
	{
		return feature;
	}

	/**
	 * Caches the current value under the property's mark kind; computeValue later reads it back
	 * from there.
	 */
	protected void storeValue() 
	{
		if(feature != null)
		{
			ItemProperties data = modelContext.getDataAccess();
            data.setValue(feature.getMetaclass(), getValue());
		}
	}

	/**
	 * Keeps the value when the context is not mandatory or the severity forces validity. A static
	 * property without the THIS or PARENT prefix keyword gets its default. The stereotypes
	 * property keeps its value unless the ANY rule applies. Any other property keeps a valid
	 * value, otherwise takes the resolved value if that is valid, and falls back to the original.
	 */
	private Object adjustValue(Object value, MetaProperty prop)
	{
		if(!modelContext.isMandatory() || ModelElementHelper.shouldForceValid(prop.getSeverity()))
		{
			return value;
		}
		else if(prop.isStatic()
                && !prop.containsValue(ReservedKeyword.THIS_PREFIX) && !prop.containsValue(ReservedKeyword.PARENT_PREFIX))
		{
			return prop.getDefaultValue(true);
		}
		else if(UmlMarkRegistry.stereotypesProperty.equals(prop.getMetaclass()))
		{
			Object rule = prop.getRule();
			// When the rule ends with the ANY keyword, the defaults are merged with the display
			// strings of the given values, skipping duplicates. For example, defaults [a] and
			// elements shown as "a" and "b" give [a, b].
			if(rule instanceof String && ((String)rule).trim().endsWith(ReservedKeyword.ANY.getValue()))
			{
				final Object defObj = prop.getDefaultValue(true);
				if(defObj instanceof List && value instanceof List)
				{
					List custItems = new ArrayList();
					List defaultItems = (List)defObj;
					custItems.addAll(defaultItems);
					List allowedItems = (List)value;
					for (Iterator i = allowedItems.iterator(); i.hasNext();) 
                    {
						Object dv = i.next();
						final String theValue = ModelElementAccess.toDisplayString(dv);
						if(!custItems.contains(theValue))
						{
							custItems.add(theValue);
						}
					}
					return custItems;
				}
			}
			return value;
		}
		else if(modelContext.getFilter().isValid(value, prop, modelContext.getMarkSource()))
		{
			return value;
		}
		else
		{
			final Object newVal = modelContext.getFilter().resolveMarkValue(prop, modelContext.getMarkSource());
			if(modelContext.getFilter().isValid(newVal, prop, modelContext.getMarkSource()))
			{
				return newVal;
			}
			else 
			{
				return value;
			}
		}
	}
	
	private boolean isAllowedValue(EModelElement element, MarkKind kind, Object value)
	{
		Set secondOwners = modelContext.getOwners();
		if(secondOwners == null) return true;
		
		ElementContext context = new ElementContext(element);
		for (Iterator i = secondOwners.iterator(); i.hasNext();) 
		{
			MetaClass item = (MetaClass) i.next();
			boolean valid = true;
			for (Iterator j = item.getProperties().iterator(); j.hasNext();) 
			{
				MetaProperty att = (MetaProperty)j.next();
				if(!Severity.KEY.equals(att.getSeverity())) continue;
				if(att.getMetaclass().equals(kind))
				{
					valid = modelContext.getFilter().isValid(value, att, context);
				}
				else
				{
					valid = modelContext.getFilter().checkElementMark(element, att);
				}
				if(!valid) break;
			}
			if(valid) return true;
		}
		return false;
	}
	
}
