/*
 * Resolves icon paths for model elements and stereotypes from the element type configurations of
 * the visible Papyrus architecture description languages. getIconPath walks each context, type set
 * and type configuration, builds a matcher per configuration and returns the icon of the first
 * match that has one. getStereotypeImagePath fills a static map from stereotype qualified name to
 * icon path on its first call, by scanning rule-based configurations, and only reads that map
 * afterwards. Both lookups share the helper that turns an icon entry into a platform plugin path.
 */
package com.jalroria.mma.papyrus;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.emf.type.core.IElementMatcher;
import org.eclipse.papyrus.infra.architecture.ArchitectureDomainManager;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureContext;
import org.eclipse.papyrus.infra.core.architecture.merged.MergedArchitectureDescriptionLanguage;
import org.eclipse.papyrus.infra.types.AbstractMatcherConfiguration;
import org.eclipse.papyrus.infra.types.ElementTypeConfiguration;
import org.eclipse.papyrus.infra.types.ElementTypeSetConfiguration;
import org.eclipse.papyrus.infra.types.IconEntry;
import org.eclipse.papyrus.infra.types.SpecializationTypeConfiguration;
import org.eclipse.papyrus.infra.types.core.registries.MatcherConfigurationTypeRegistry;
import org.eclipse.papyrus.infra.types.rulebased.AndRuleConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.OrRuleConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.RuleBasedTypeConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.RuleConfiguration;
import org.eclipse.papyrus.infra.types.rulebased.core.DefaultRuleElementMatcher;
import org.eclipse.papyrus.uml.types.core.rules.invariantstereotype.InvariantStereotypeRuleConfiguration;

/** Internal class which accesses the Papyrus element type configurations of the visible architecture contexts */
class ElementTypeAccess {

	/** Returns the image path of the specified element or 
	 * null if no image is found */
	static String getIconPath(EModelElement item) {
		ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
		Collection<MergedArchitectureContext> visibleArchitectureContexts = manager.getVisibleArchitectureContexts();
		// Contexts that are not architecture description languages are skipped, since only those
		// provide element type sets here.
		for (MergedArchitectureContext mergedArchitectureContext : visibleArchitectureContexts) {
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {
				MergedArchitectureDescriptionLanguage madl = (MergedArchitectureDescriptionLanguage)mergedArchitectureContext;
				Collection<ElementTypeSetConfiguration> ets = madl.getElementTypes();
				for (ElementTypeSetConfiguration et : ets) {
					List<ElementTypeConfiguration> etcs = et.getElementTypeConfigurations();
					for (ElementTypeConfiguration etc : etcs) {
						IElementMatcher matcher = null;
						
						// Rule-based configurations get a default rule matcher. Specialization
						// configurations use the matcher registered for their matcher
						// configuration, and a specialization without one keeps a null matcher and
						// can never match.
						if (matcher == null && etc instanceof RuleBasedTypeConfiguration) {
							matcher =  new DefaultRuleElementMatcher((RuleBasedTypeConfiguration)etc);
						}
						else if (matcher == null && etc instanceof SpecializationTypeConfiguration) {
							AbstractMatcherConfiguration matcherConfiguration = ((SpecializationTypeConfiguration)etc).getMatcherConfiguration();
							if (matcherConfiguration != null) {
								matcher = MatcherConfigurationTypeRegistry.getInstance().getMatcher(matcherConfiguration);
							}
						}
						// the match found
						if (matcher != null && matcher.matches(item)) {
							// Iteration order decides the result: the first matching configuration
							// that has an icon wins, while a match without an icon lets the search
							// go on to later configurations.
							String path = getIconPath(etc);
							if (path != null) {
								return path;
							}
						}
					}
				}
			}
		}
		// Reached when no visible configuration both matches the element and has an icon.
		return null;
	}
	
	/** Returns the image path string for the specified element type configuration or 
	 * null if no image is found */
	private static String getIconPath(ElementTypeConfiguration etc) {
		IconEntry iconEntry = etc.getIconEntry();
		// optional image
		if (iconEntry == null) {
			return null;
		}
		else {
			// Bundle id and icon path are joined with no separator added, e.g. bundle "a.b" and
			// path "/icons/x.gif" give "platform:/plugin/a.b/icons/x.gif".
			return "platform:/plugin/" + iconEntry.getBundleId() + iconEntry.getIconPath();
		}
	}
	
	/**
	 * Null until the first getStereotypeImagePath call, then holds only stereotypes whose
	 * configuration has an icon.
	 */
	private static Map<String, String> stereotypeIconPathMap = null;
	
	static String getStereotypeImagePath(String stereotypePath) {
		// The map is created before it is filled, because the helper writes into it. After that
		// first call it is reused as built.
		if (stereotypeIconPathMap == null) {
			stereotypeIconPathMap = new HashMap<String, String>();
			storeStereotypeIconPaths();
		}
		// Gives null for stereotype names that no configuration stored.
		return stereotypeIconPathMap.get(stereotypePath);
	}
	
	private static void storeStereotypeIconPaths() {
		ArchitectureDomainManager manager = ArchitectureDomainManager.getInstance();
		Collection<MergedArchitectureContext> visibleArchitectureContexts = manager.getVisibleArchitectureContexts();
		for (MergedArchitectureContext mergedArchitectureContext : visibleArchitectureContexts) {
			if (mergedArchitectureContext instanceof MergedArchitectureDescriptionLanguage) {
				MergedArchitectureDescriptionLanguage madl = (MergedArchitectureDescriptionLanguage)mergedArchitectureContext;
				Collection<ElementTypeSetConfiguration> ets = madl.getElementTypes();
				for (ElementTypeSetConfiguration et : ets) {
					List<ElementTypeConfiguration> etcs = et.getElementTypeConfigurations();
					for (ElementTypeConfiguration etc : etcs) {
						// Only rule-based configurations carry a rule configuration; other
						// configuration kinds add nothing.
						if (etc instanceof RuleBasedTypeConfiguration) {
							RuleBasedTypeConfiguration rbtc = (RuleBasedTypeConfiguration)etc;
							RuleConfiguration rc = rbtc.getRuleConfiguration();
							storeStereotypeIconPathsHlp(etc, rc);
						}
					}
				}
			}
		}
	}
	
	private static void storeStereotypeIconPathsHlp(ElementTypeConfiguration etc, RuleConfiguration rc) {
		// Recurses through And rules, e.g. And(invariant stereotype S, another rule) stores S with
		// the configuration's icon. Or rules and any other rule kinds add no entry.
		if (!(rc instanceof InvariantStereotypeRuleConfiguration)) {
			if (rc instanceof AndRuleConfiguration) {
				AndRuleConfiguration arc = (AndRuleConfiguration)rc;
				EList<RuleConfiguration> ruleConfigs = arc.getComposedRules();
				for (RuleConfiguration rc2 : ruleConfigs) {
					storeStereotypeIconPathsHlp(etc, rc2);
				}
				return;
			}
			if (rc instanceof OrRuleConfiguration) {
				return;
			}
			return;
		}

		// this works only for InvariantStereotypeRuleConfiguration configurations
		InvariantStereotypeRuleConfiguration isrc = (InvariantStereotypeRuleConfiguration)rc;
		String stereotypeName = isrc.getStereotypeQualifiedName();
		// The icon comes from the enclosing type configuration, not from the rule itself.
		String iconPath = getIconPath(etc);
		if (iconPath != null) {
			// When two configurations name the same stereotype, the one scanned later replaces the
			// earlier entry.
			stereotypeIconPathMap.put(stereotypeName, iconPath);
		}
	}
}
