/*
 * Changes the value of one property mark on the current element, and the property definition
 * decides how the new value is obtained. Some values are copied without asking: from another mark
 * on the same element, from a mark on its semantic element, or from the validation info. Other
 * values are cleared, or edited through a multi-value dialog, an element picker or a single-value
 * dialog. A PropertySetException from any write is shown as an error and makes execute return
 * false.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.description.ConstraintDescriber;
import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.problems.PropertyValueCount;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.PropertySetException;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialog.PropertyValueDialog;
import com.jalroria.mma.ui.dialogs.ElementFilter;
import com.jalroria.mma.ui.dialogs.ElementPanelFactory;
import com.jalroria.mma.ui.dialogs.ElementPickerDialog;
import com.jalroria.mma.ui.dialogs.ValueDialog;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class ChangePropertyAction extends ModelAction
{
	private final PropertyDefinition feature;

	ChangePropertyAction(Shell parentShell, Problem selection, EModelElement element, PropertyDefinition feature)
	{
		super(parentShell, selection, Icons.CHANGE, buildLabel(selection, element, feature), element);

		this.feature = feature;
	}

	/**
	 * The value label gets a plural "s" when more than one value is allowed, so "value" with an
	 * upper bound of 3 becomes "values". A PropertyValueCount problem yields a "Change the number
	 * of" label. Otherwise the constraint describer's text of valid values is used, replaced by
	 * "new valid values" when longer than 100 characters, and it appears only for optional values.
	 */
	private static String buildLabel(Problem selection, EModelElement element, PropertyDefinition feature)
	{
		String objectOfChange = feature.getMarkKind().getValueLabel();
		if (feature.getUpperBound() > 1)
			objectOfChange += "s";

		if (selection instanceof PropertyValueCount)
		{
			return "Change the number of " + feature.getMarkKind().getLabel() + " " + objectOfChange + "...";
		}
		else
		{
			//produce valid values statement to be part of label
			ConstraintDescriber cDescr = new ConstraintDescriber(new LabelFormatter());
			ElementContext ctx = new ElementContext(element);
			String validValuesDescription = cDescr.describeElementValue(feature, ctx);
			if (validValuesDescription.length() > 100)
				validValuesDescription = "new valid " + objectOfChange;

			if (feature.isValueOptional())
				//valid values is always mentioned in case of optional properties
				return "Change the " + feature.getMarkKind().getLabel() + " " + objectOfChange + " to: " + validValuesDescription;
			else
				return "Change the " + feature.getMarkKind().getLabel() + " " + objectOfChange + "...";
		}
	}

	@Override
	public boolean execute()
	{
		MarkKind changedMarkKind = feature.getMarkKind();

		// A blocked edit ends the action at once, yet still returns true.
		if (ValueDialog.isEditBlocked(feature))
		{
			return true;
		}

		String defaultValue = feature.getDefaultValue();
		Object oldValue = ModelElementAccess.getMarkValue(element, changedMarkKind);

		Keyword kwd = Keyword.find(defaultValue);

		// These two mark kinds select the copy branches below; the parent-prefixed one is tested
		// first, so it wins when both exist.
		MarkKind thisMark = feature.markKindFor(Keyword.THIS_PREFIX);
		MarkKind parentMark = feature.markKindFor(Keyword.PARENT_PREFIX);

		try
		{
			// Copies the value of the other mark on this same element into the changed mark,
			// without any dialog.
			if (parentMark != null)
			{
				// simple copy values
				Object oldMarkValue = ModelElementAccess.getMarkValue(element, parentMark);
				ModelElementAccess.setMarkValue(element, changedMarkKind, oldMarkValue);
			}
			else if (thisMark != null)
			{
				// The source mark is read from the element returned by getSemanticElement, not
				// from the element itself.
				EModelElement semParent = ModelElementAccess.getSemanticElement(element);
				Object value = ModelElementAccess.getMarkValue(semParent, thisMark);
				ModelElementAccess.setMarkValue(element, changedMarkKind, value);
			}
			else if (feature.isLiteral())
			{
				// findElementInfo may give null; then nothing is written and the action still
				// returns true.
				MarkValidator info = ActivationManager.getInstance().findElementInfo(element);
				if (info != null)
				{
					ElementContext ctx = new ElementContext(element);
					Object value = info.readMarkOrValue(feature, ctx);
					ModelElementAccess.setMarkValue(element, changedMarkKind, value);
				}
			}
			else if (Keyword.NONE.equals(kwd))
			{
				// A default value that resolves to Keyword.NONE clears the mark by writing an
				// empty string.
				ModelElementAccess.setMarkValue(element, changedMarkKind, (Object) "");
			}
			else if (feature.getUpperBound() > 1 && !MarkType.ITEM.equals(changedMarkKind.getType())) // multiple values
			{
				// The dialog opens only when the current value is already a List; otherwise
				// nothing happens. The chosen list replaces the old one only on OK with a non-null
				// result.
				if (oldValue instanceof java.util.List<?>)
				{
					PropertyValueDialog d = new PropertyValueDialog(parentShell, ActivationManager.getInstance().getElementInfo(element), feature,
							new ItemProperties(ModelElementAccess.getItemKind(element)), null, (java.util.List<?>) oldValue, true);

					if (d.open() == Window.OK)
					{
						java.util.List<?> selection = d.getValues();
						if (selection != null)
						{
							ModelElementAccess.setMarkValue(element, changedMarkKind, selection);
						}
					}
				}
			}
			else if (MarkType.ITEM.equals(changedMarkKind.getType()))
			{
				if (feature.getUpperBound() > 1) // multiple values
				{
					if (oldValue instanceof java.util.List<?>)
					{
						// This is the same dialog as for non-item marks, except that the element
						// itself is passed where that branch passes null.
						PropertyValueDialog d = new PropertyValueDialog(parentShell, ActivationManager.getInstance().getElementInfo(element), feature,
								new ItemProperties(ModelElementAccess.getItemKind(element)), element, (java.util.List<?>) oldValue, true);

						if (d.open() == Window.OK)
						{
							java.util.List<?> selection = d.getValues();
							if (selection != null)
							{
								ModelElementAccess.setMarkValue(element, changedMarkKind, selection);
							}
						}
					}
				}
				else
				{
					// A single item value is chosen in a picker preselected with the old value.
					// Only a picked element is written, so cancelling leaves the mark unchanged.
					ElementFilter filter = ElementPanelFactory.create(element, feature, ActivationManager.getInstance().getElementInfo(element));

					//display element picker
					ElementContext ctx = new ElementContext(element);
					ElementPickerDialog d2 = ElementPickerDialog.showPicker(parentShell, ctx, oldValue, "Select a value for the " + changedMarkKind.getLabel() + " property",
							filter);

					//if element is selected, update mark value
					EModelElement el = d2.getFirstElement();

					if (el != null)
					{
						ModelElementAccess.setMarkValue(element, changedMarkKind, el);
					}
				}
			}
			else
			{
				// Every remaining case, such as a single non-item value, is edited in a
				// ValueDialog through editValue.
				if (feature.getOwner() instanceof MemberGroup)
				{
					editValue(element, feature);
				}
				else
				{
					editValue(element, feature);
				}
			}
		}
		catch (PropertySetException e)
		{
			CommonUi.showError("Change Property Error", e.getMessage());

			return false;
		}

		return true;
	}

	/**
	 * Opens a ValueDialog seeded with the mark's current value and the item kind of the element's
	 * metaclass, then writes the dialog's value. A null value leaves the mark as it was.
	 */
	private void editValue(EModelElement element, PropertyDefinition property)
	{
		MarkKind markKind = property.getMarkKind();
		Metaclass reference = ActivationManager.getInstance().getKind(element);
		ValueDialog d = new ValueDialog(parentShell, element, reference.getItemKind(), property, ModelElementAccess.getMarkValue(element, markKind));
		d.open();

		Object newValue = d.getValue();

		if (newValue != null)
		{
			ModelElementAccess.setMarkValue(element, markKind, newValue);
		}
	}
}
