/*
 * Editor for list-valued properties: a row of display widgets plus a "..." browse button. setValue
 * rebuilds the row from scratch on each call: an EntriesEditor for composite kinds and for lists
 * of several entries, an ElementLinkRow for a single element of a known kind, or read-only text
 * otherwise. It also builds the comma-joined plain text that toValue parses back into a list. The
 * browse button gets one selection listener, swapped whenever the feature changes.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("unchecked")
class MultiValueEditor extends PickerEditor
{
	final Composite composite;
	private final Composite listComposite;
	private final Button browseButton;
	private ControlWrapper editor;

	/**
	 * Only steers the browse button's tooltip; the button itself stays usable, so values can still
	 * be viewed.
	 */
	boolean editable = false;

	// currently selected
	List values;

    private BrowseSelectionListener browseListener = null;

	MultiValueEditor(
                Composite parent,
                Color background,
                EditorState wrapper,
                EditContext modelContext,
                EditorListener listener)
	{
		super(parent, background, wrapper, modelContext, listener);

		composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		composite.setLayoutData(gridData);
		composite.setBackground(background);
		GridLayout gridLayout = new GridLayout(2, false);
		// Negative margins pull the nested composites tight against the sheet grid.
		gridLayout.marginBottom = -6;
		gridLayout.marginTop = -6;
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = -6;
		composite.setLayout(gridLayout);

		// for layout
		listComposite = new Composite(composite, SWT.NONE);
		gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gridData.widthHint = 150;
		listComposite.setLayoutData(gridData);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginBottom = -3;
		gridLayout.marginTop = -3;
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = -6;
		listComposite.setLayout(gridLayout);
		
	    
		// Placeholder so setStatusColor in the constructor has a widget to colour; setValue
		// replaces it.
		editor = new ReadOnlyText(this, listComposite, "");

		browseButton = new Button(composite, SWT.PUSH);
		browseButton.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false));

		browseButton.setText("...");
		browseButton.setToolTipText("Select valid values");
		browseButton.setBackground(background);
		setStatusColor(null);
	}

	public void setValue(Object value)
	{
		Control[] children = listComposite.getChildren();
		// Old row widgets are disposed first, so only the newly built editor is left in the row.
		for (int i = 0; i < children.length; i++) children[i].dispose();
        if(value instanceof List)
		{
            if(MarkType.COMPOSITE.equals(wrapper.getMarkKind().getType()))
			{
				// Composite kinds pass one less than the list size to EntriesEditor, so a
				// three-entry list gives EntriesEditor 2.
				editor = new EntriesEditor(this, listComposite, ((List)value).size()-1);
                values = (List) value;
			}
            else if(value instanceof List)
			{
                // A single entry gets a direct display: a link for an element of a known kind,
                // plain text for an element of unknown kind or for a string.
                if(((List)value).size() == 1)
				{
                    Object first = ((List)value).get(0);
					if(first instanceof EModelElement)
					{
						EModelElement element = (EModelElement)first;
						ItemKind kind = ModelElementAccess.getItemKind(element);
						if(kind != null && !ItemKind.UNHANDLED_ITEM.equals(kind))
						{
                            // display link
							editor = new ElementLinkRow(this, listComposite, element);
						} 
                        else
						{
                            editor = new ReadOnlyText(this, listComposite, ModelElementAccess.toDisplayString(element));
						}
                    }
					else if(first instanceof String)
					{
						editor = new ReadOnlyText(this, listComposite, (String)first);
					} 
					else
					{
                        editor = new EntriesEditor(this, listComposite, ((List)value).size());
					}
				} 
				else
				{
                    editor = new EntriesEditor(this, listComposite, ((List)value).size());
				}

                values = (List) value;
			}
            else
			{
                
                editor = new ReadOnlyText(this, listComposite, ModelElementAccess.toDisplayString(value));
                values = new ArrayList();
			}
        }
        else if(value instanceof Map)
		{
            // Maps are shown as empty text and hold no values.
            editor = new ReadOnlyText(this, listComposite, "");
            values = new ArrayList();
        }
        else
		{
            editor = new ReadOnlyText(this, listComposite, ModelElementAccess.toDisplayString(value));
            values = new ArrayList();
        }
        
        // The edit dialog shows the values as one line of text, separated by commas.
        StringBuilder text = new StringBuilder();
        // Joins display strings with ", "; for values x and y the text is "x, y".
        for (Object entry : values) text.append(text.length() == 0 ? "" : ", ").append(ModelElementAccess.toDisplayString(entry));
        plainValue = text.toString();
        listComposite.layout(true);
        listComposite.redraw();
    }

    @Override
    protected Object toValue(String text)
    {
        List entries = new ArrayList();
        for (String entry : text.split(",")) if (entry.trim().length() > 0) entries.add(entry.trim());
        return entries;
    }

    /**
     * Updates the tooltip to say whether the browse button will edit or only show the values.
     */
    public void setEnabled(boolean b)
	{
		editable = b;
		MarkKind markType = wrapper.getMarkKind();
		final String name = markType.getLabel();
		if(editable) 
		{
			browseButton.setToolTipText("Edit " + name + " values");
		}
		else
		{
			browseButton.setToolTipText("View " + name + " values (not editable)");
		}
	}

	public boolean isEnabled()
	{
		if(browseButton != null) 
		{
			return browseButton.isEnabled();
		}
		return false;
	}

	protected void setStatusColor(Severity importance)
	{
		if(importance == null)
		{
			editor.setBackground(background);
		} 
		else
		{
			editor.setBackground(
						colorProvider.getSeverityColor(importance));
		}
	}

	protected void setControlVisible(boolean visible)
	{
		editor.setVisible(visible);
		
		if(browseButton != null) 
		{
			browseButton.setVisible(visible);
		}
	}

	protected void dispose()
	{
		composite.dispose();
		super.dispose();
	}

	public Object getValue()
	{
		return values;
	}

	public void setFocus()
	{
		browseButton.setFocus();
	}

	public void setFeature( MetaProperty attributeDef, boolean first )
	{
		// For a null or unchanged feature the base logic is enough; the browse listener is
		// replaced only when the feature really changes.
		if (attributeDef == null || attributeDef.equals( feature ))
		{
			super.setFeature( attributeDef, first );
			return;
		}
        
        super.setFeature( attributeDef, first );
		
        if(browseButton == null) return;
        // The old listener is removed so the button never has two active listeners.
        if(browseListener != null)
		{
            browseButton.removeSelectionListener(browseListener);
		}
        
        browseListener = new BrowseSelectionListener(this);
        
        browseButton.addSelectionListener(browseListener);
	}

	public void clear()
	{
		// no stand-alone display
	}
	
    protected Control getControl()
    {
        return editor.getControl();
    }
}
