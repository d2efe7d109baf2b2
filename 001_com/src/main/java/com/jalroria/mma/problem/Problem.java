package com.jalroria.mma.problem;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.description.DescriptionFormatter;

import org.eclipse.emf.ecore.EModelElement;

/**
 * A problem that is found either in a model or in a metamodel.
 */
public abstract class Problem
{
    public abstract String getLabel();

    /**
     * Returns the short message of the problem.
     */
    public abstract String getMessage();
    
    /**
     * Returns the category of the problem.
     */
    public Severity getCategory()
    {
        return category;
    }

    public abstract EModelElement getElement();
    public abstract String getDescription();
    public abstract String getScopeName();
    public abstract MetaClass getScope();
    public abstract MarkKindRegistry getScopeItems();
    
    public abstract String describe(DescriptionFormatter f);
    
    public String getResolution(DescriptionFormatter f)
    {
        return "";
    }
    
    /**
     * Returns the object most closely related to the problem.
     * @return a related object, or null
     */
    public Object getRelatedObject()
    {
        return null;
    }

    /**
     * Returns an id that is unique for this problem.
     *
     * @return an id
     */
    public int getId()
    {
        return id;
    }

    /**
     * Fixed at construction. isSameKind compares it together with the runtime class.
     */
    private final Severity  category;
    private final int id;
    /**
     * Shared counter for all problems. The first problem created gets id 1, the next 2, and so on.
     */
    private static int nextId = 0;

    Problem(Severity category)
    {
        this.category = category;
        nextId++;
        this.id = nextId;
    }
    
    /**
     * Only class and category are compared here. Subclasses add their own fields in isSameItem or
     * isSameMetamodelProblem.
     */
    boolean isSameKind(Problem problem)
    {
        if (!this.getClass().equals(problem.getClass())) {
            return false;
        }
        if (!this.category.equals(problem.category)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Null equals only null. Otherwise o1.equals(o2) decides.
     */
    protected boolean equalsNullable(Object o1, Object o2)
    {
        if (o1 == null) {
            if (o2 == null) {
                return true;
            }
            return false;
        }
        if (o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }
}
