package com.jalroria.mma.papyrus;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Stereotype;

/** Converts by mapping keywords to stereotypes allowing consistent modelling and meta model paths */
public class KeywordsToStereotypesConverter {
	/** Converts keywords to stereotypes within a command on the command stack */
	public static void toStereotypes(final EModelElement item) {
		
		// Only a Model is converted. Any other input is ignored, with no dialog.
		if (item instanceof Model) {
	        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(item);
	        // All changes go through one recording command, so the transactional domain accepts
	        // them and a single undo reverts them.
	        domain.getCommandStack().execute(new RecordingCommand(domain, "Change keywords to Stereotype", "") {
				@Override
	            protected void doExecute() {
					toStereotypesHlp(item);
	            }
	        });
			// message dialog
			String[] labels = {"Ok"};
			// The dialog appears regardless of how many keywords were converted.
			MessageDialog dialog = 
			    new MessageDialog(null, "Change keywords to Stereotype", null,
			                      "Changes done.", MessageDialog.INFORMATION,
			                      labels, 0);
			dialog.open();			
		}
	}
	
	/** Internal helper method */
	private static void toStereotypesHlp(EModelElement item) {
		if (item instanceof Element) {
			Element element = (Element)item;
			
			// first, take action for this element
			EList<String> keywords = element.getKeywords();
			// The loop iterates over a copy because removeKeyword changes the keyword list.
			for (String keyword : keywords.toArray(new String[0])) {
				applyStereotype(element, keyword);
				// The keyword is removed even when no stereotype matched it.
				element.removeKeyword(keyword);
			}
			
			// then iterate through the children
			EList<Element> elements = ((Element)item).getOwnedElements();
			// Owners are handled before their owned elements, recursively down the ownership tree.
			for (Element e : elements) {
				toStereotypesHlp(e);
			}
		}
	}
	
	/** Applies the stereotype in the keyword to the element */
	private static void applyStereotype(Element element, String stereotypeName) {
		// Only applies if no stereotype is applied to the element yet
		EList<Stereotype> appliedStereotypes = element.getAppliedStereotypes();
		// Once one keyword applies a stereotype, later keywords on the same element apply nothing
		// but are still removed. Matching uses the simple name, and the first applicable match
		// wins.
		if (appliedStereotypes.isEmpty()) {
			// detect the stereotype from the relevant applicable stereotypes
			EList<Stereotype> applicableStereotypes = element.getApplicableStereotypes();
			for (Stereotype stereotype : applicableStereotypes) {
				if (stereotypeName.equals(stereotype.getName())) {
					element.applyStereotype(stereotype);
					return;
				}
			}
		}
	}
}
