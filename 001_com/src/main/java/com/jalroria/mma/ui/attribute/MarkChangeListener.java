/*
 * Reacts to value changes reported by attribute editors and keeps the rest of the property sheet
 * consistent. For a multi-selection it asks the sheet for the best-matching metaclass and gives
 * every editor the matching property from that class. Editors whose mark kind is missing from the
 * class are hidden. For a single selection it only updates the editor of the mark kind named by
 * the changed kind's affected kind.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class MarkChangeListener implements EditorListener
{
    final PropertySheet owner;

    MarkChangeListener(PropertySheet sheet)
	{
		this.owner = sheet;
		seenMarkKinds = new HashSet();
	}

	/**
	 * Mark kinds already shown once. The first time a kind appears its editor gets first set to
	 * true, so the value is computed without a model write; later passes commit.
	 */
	Set seenMarkKinds;

	final void validate()
	{
        applyAttributeSet(owner.findBestMetaClass(true, null));
	}

	public void apply(EditorState wrapper)
	{
		if(wrapper.isMultiSelection())
		{
            applyAttributeSet(owner.findBestMetaClass(false, wrapper.getMarkKind()));
		}
		else
		{
			final MarkKind kind = wrapper.getMarkKind();
            MarkKind affectedKind = kind.getAffectedMarkKind();
            // Kinds with no affected kind need no follow-up change.
            if(affectedKind == null) return;
			try
			{
				final MetaProperty feat = wrapper.getEditor().getFeature();
				MetaClass markType = feat.getMetaClass();
                MetaProperty prop = markType.getProperty(affectedKind);
                
                if(prop != null)
				{
                    EditorState affAtt = (EditorState)owner.propertyEditors.get(affectedKind);
                    affAtt.setProperty(prop);
					AttributeEditor fa = affAtt.getEditor();
					fa.setFeature(prop, false); 
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	private void applyAttributeSet(MetaClass set)
	{
		if(set == null) return;
		owner.metaClass = set;

        Set keys = owner.propertyEditors.keySet();
		Set used = new HashSet();
		for (Iterator it = set.getProperties().iterator(); it.hasNext();)
		{
			MetaProperty attributeDef = (MetaProperty) it.next();
			EditorState wrapper = (EditorState)owner.propertyEditors.get(attributeDef.getMetaclass()); 
			if(wrapper != null)
			{
				wrapper.setProperty(attributeDef);
				AttributeEditor editor = wrapper.getEditor();
				if(seenMarkKinds.contains(attributeDef.getMetaclass()))
				{
					editor.setFeature( attributeDef, false );
				}
				else
				{
					editor.setFeature( attributeDef, true );
					seenMarkKinds.add(attributeDef.getMetaclass());
				}
				used.add(attributeDef.getMetaclass());
			}
		} 
		
		// Passing null to setFeature hides every editor whose kind the new metaclass does not use.
		for (Iterator it = keys.iterator(); it.hasNext();)
		{
			MarkKind key = (MarkKind) it.next();
			if(!used.contains(key))
			{
				EditorState wrapper = (EditorState)owner.propertyEditors.get(key);
				if(wrapper != null) wrapper.getEditor().setFeature((MetaProperty)null, false);
			}
		}
        
        // Installs a new MarkFilter on the data access, built from the sheet's metaclasses, so
        // later value checks use the current set.
        owner.agent.getDataAccess().setValidator(new MarkFilter(owner.agent.getFilter(), owner.metaClasses, owner.agent.getMarkSource()));
	}
}
