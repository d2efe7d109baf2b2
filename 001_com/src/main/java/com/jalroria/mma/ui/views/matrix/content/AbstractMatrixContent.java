/*
 * Base for matrix contents. Subclasses fill the protected matches set, usually through addMatch.
 * getTable turns that set into a DirectRelationMatrix built around a MatrixViewContent for the
 * subclass's selection. The last set used is kept, so the matrix is rebuilt only after matches
 * changes. Contents default to enabled, not selection based and NORMAL mode unless a subclass
 * overrides.
 */
package com.jalroria.mma.ui.views.matrix.content;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.preferences.RealTimeSupportPreference;
import com.jalroria.mma.ui.views.detail.MatrixViewContent;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.DirectRelationMatrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class AbstractMatrixContent
    implements MatrixContent
{
    protected Set matches;
    private Set lastMatches;
    protected MatrixModel table;

    public AbstractMatrixContent()
    {
        matches = null;
        lastMatches = null;
        table = null;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public int getItemCount()
    {
        return matches == null ? 0 : matches.size();
    }

    public MatrixModel getTable()
    {
        // Rebuilds on the first call or when matches holds different contents from the last set
        // used. Because lastMatches then refers to the same set object, items later added to that
        // set in place compare equal and the cached table is reused.
        if (lastMatches == null || !lastMatches.equals(matches))
        {
            MatrixViewContent content = new MatrixViewContent(getSelection(),
                                                              null,
                                                              matches);
            table = new DirectRelationMatrix(matches, content);
            lastMatches = matches;
        }
        return table;
    }

    protected void addMatch(EModelElement item)
    {
        // A connector end is filtered only when real-time support is on, and then it is kept only
        // if it is compatible as a source. Any other item, and every item when the preference is
        // off, is added.
        if (RealTimeSupportPreference.isRealTimeSupportEnabled())
        {
            ItemKind kind = ModelElementAccess.getItemKind(item);
            if (UmlItemKinds.CONNECTOR_END.equals(kind))
            {
                if (TypeMarkWriter.isCompatibleAsSource(item))
                {
                    matches.add(item);
                }
            }
            else
            {
                matches.add(item);
            }
        }
        else
        {
            matches.add(item);
        }
    }

    public MatrixDisplayMode getMode()
    {
        return MatrixDisplayMode.NORMAL;
    }

    public boolean isSelectionBased()
    {
        return false;
    }

}
