/*
 * Chooses the ActivationJob that validates a root element. Roots of an unhandled item kind, or a
 * null hint, get a NullChecker that does nothing. Otherwise the hint's owning model decides: no
 * model gives ElementChecker; passing License2.isCodeValid gives ItemClassifier; a computed key
 * equal to the fixed string gives RecursiveActivation; anything else gives ElementChecker.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.lm.License2;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class CheckerFactory
{

	public static ActivationJob create(MarkValidator ctx, EModelElement root, Metaclass hint, int depth, int batchSize, IProgressMonitor pm)
	{
		ItemKind itemKind = ModelElementAccess.getItemKind(root);
		if (ItemKind.UNHANDLED_ITEM.equals(itemKind))
		{
			return new NullChecker();
		}
		if (hint == null)
		{
			return new NullChecker();
		}
		MetaModel model = hint.getOwnerModel();

		if (model == null)
		{
			return new ElementChecker(ctx, root, hint, depth, batchSize, pm);
		}

		// Tested before the key comparison, so a model that passes both tests gets an
		// ItemClassifier.
		if (License2.isCodeValid(model))
		{
			return new ItemClassifier(ctx, root, hint, depth, batchSize, pm);
		}
		if ("FKJIVSZPOR".equals(ModelUtils.computeLicenseKey(model)))
		{
			return new RecursiveActivation(ctx, root, hint, depth, batchSize, pm);
		}
		return new ElementChecker(ctx, root, hint, depth, batchSize, pm);
	}
}
