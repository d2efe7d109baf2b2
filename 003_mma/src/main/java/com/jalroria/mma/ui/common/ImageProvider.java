package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.HasKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Provides images for item kinds, model elements, metaclasses and rule levels. Loaded images and descriptors
 * are kept in the plugin's image registry.
 */
public class ImageProvider
{

  private static final String GIF_EXTENSION = ".gif";

  /**
   * Private, so the class is used only through its static methods.
   */
  private ImageProvider (String icons, String iconsPath, boolean add)
  {
    // no instances
  }

  /**
   * @return the image registry of the plugin
   */
  private static ImageRegistry getImageRegistry ()
  {
    return MetaModelAgentPlugin.getDefault ().getImageRegistry ();
  }

  /**
   * @return icon for the item kind, <code>null</code> if no kind is given
   */
  public static Image getItemImage (ItemKind itemP)
  //$JL-RETURN-NULL$
  {
    if(itemP==null){
      return null;
    }
    String _iconname = itemP.getIconName();
    return loadImage(_iconname);
  }

  public static Image getModelImage (Device deviceP, EModelElement modelElementP)
  {
    // HasElement wrappers are unwrapped first. HasKind objects are answered from their icon key
    // without asking the tool adapter.
    EModelElement _element = modelElementP;

    if (_element instanceof HasElement)
    {
      _element = ((HasElement) _element).getElement ();
    }
    else if (_element instanceof HasKind)
    {
      return loadImage (((HasKind) _element).getKind ());
    }

    // The tool adapter's image takes precedence. Otherwise the display name is used as the icon
    // name.
    final Image _itemImage = ToolAccessRegistry.getModelAccess ().getItemImage (deviceP, _element);

    if (_itemImage != null)
    {
      return _itemImage;
    }

    String _iconname = ModelElementAccess.getDisplayName (_element);

    if (_iconname != null)
    {
      return loadImage (_iconname);
    }

    return null;
  }

  /**
   * @return descriptor of the image found for <code>metaClassP</code>, else of its UML icon
   */
  public static ImageDescriptor getElementImageDescriptor (Device deviceP, Metaclass metaClassP)
  //JLReturn:NULL
  {
    // An image that is found is wrapped as a descriptor. Otherwise the descriptor comes from the
    // UML icon folder.
    Image _image = findElementImage (deviceP, metaClassP);

    if (_image != null)
    {
      return ImageDescriptor.createFromImage (_image);
    }

    return loadUmlDescriptor (ModelUtils.getItemIconName (metaClassP));
  }

  /**
   * @return the image found for <code>metaClassP</code>, else its UML icon
   */
  public static Image getElementImageOrDefault (Device deviceP, Metaclass metaClassP)
  //JLReturn:NULL
  {
    Image _result = findElementImage (deviceP, metaClassP);

    if (_result != null)
    {
      return _result;
    }

    return loadImage (ModelUtils.getItemIconName (metaClassP));
  }

  /**
   * Retrieve image from model or profile
   * 
   * @return icon for the metaclass, <code>null</code> if none is found
   */
  static Image findElementImage (Device deviceP, Metaclass metaClassP)
  //JLReturn:NULL
  {
    Stereotype _baseStereotype = null;

    // Diagrams use their view kind, predefined items their identifier, and all others their
    // stereotypes. metaClassP.getItemKind() must not be null.
    if (ItemKindCategory.DIAGRAM.equals (metaClassP.getItemKind ().getCategory ()))
    {
      return getDiagramImage (deviceP, metaClassP);
    }
    else
    {
      if (metaClassP instanceof PredefinedItem)
      {
        PredefinedItem _predef = (PredefinedItem) metaClassP;

        return loadImage (_predef.getIdentifier ());
      }
      else
      {
        // Stereotypes are tried in order, and the first one that yields an image wins.
        for (Iterator it = ModelHelper.findStereotypes (metaClassP).iterator (); it.hasNext ();)
        {
          _baseStereotype = (Stereotype) it.next ();
          Map _values = getStereotypeValues (metaClassP, _baseStereotype);
          Image _image = ToolAccessRegistry.getModelAccess ().getStereotypeImage (deviceP, _baseStereotype, _values);

          if (_image != null)
            return _image;
        }
      }
    }

    return null;
  }

  /**
   * @param metaClassP
   * @param stereotypeP
   * @return the string values of the stereotype's properties, keyed by mark kind name
   */
  static Map getStereotypeValues (Metaclass metaClassP, Stereotype stereotypeP)
  {
    // Standard marks are skipped. A property counts when its category equals the stereotype name
    // or the stereotype's category mark value. A later property with the same mark kind name
    // overwrites an earlier one.
    final Map _result = new HashMap ();
    String _vocabulary = stereotypeP.getName ();

    List _properties = metaClassP.getProperties ();
    for (Iterator it = _properties.iterator (); it.hasNext ();)
    {
      PropertyDefinition _profileProperty = (PropertyDefinition) it.next ();

      MarkKind _markKind = _profileProperty.getMarkKind ();

      if (_profileProperty.getMarkKind ().isStandard ())
      {
        continue;
      }

      String _stereotypeOrLibraryRef = _markKind.getCategory ();

      if (_stereotypeOrLibraryRef.equals (_vocabulary)
          || _stereotypeOrLibraryRef.equals (ModelElementAccess.getMarkValue (stereotypeP, UmlMarkRegistry.categoryProperty)))
      {
        String _defaultValue;
        // Literal properties whose handle equals RuleLevel.KEY contribute their default value. All
        // others contribute their resolved value, and only if it is a String.
        if (RuleLevel.KEY.equals (_profileProperty.getHandle ())
            && _profileProperty.isLiteral ())
        {
          _defaultValue = _profileProperty.getDefaultValue ();
          _result.put (_markKind.getName (), _defaultValue);
        }
        else
        {
          Object value = _profileProperty.resolveValue (true);
          if (value instanceof String)
          {
            _result.put (_markKind.getName (), (String) value);
          }
        }
      }
    }

    return _result;
  }

  /**
   * @param metaClassP
   * @return the view image of the diagram, <code>null</code> if it has no usable view kind
   */
  static Image getDiagramImage (Device deviceP, Metaclass metaClassP)
  {
    PropertyDefinition _propertyKind = metaClassP.getPropertyByKind (UmlMarkRegistry.viewKindProperty);

    // All three conditions must hold. The property's default value is then passed as the view
    // kind.
    if (_propertyKind != null && _propertyKind.isLiteral () && _propertyKind.isValueOptional ())
    {
      String _value = _propertyKind.getDefaultValue ();
      return ToolAccessRegistry.getDiagramAccess ().getViewImage (deviceP, metaClassP.getItemKind (), _value);
    }

    return null;
  }

  /**
   * Null or empty ids give null. An id without an icon file gives the shared NO_ICON image, which
   * is not registered under that id.
   */
  private static Image loadImage (String idP)
  {
    if (idP != null && !idP.equals (""))
    {
      Image _collection = getImageRegistry ().get (idP);
      if (_collection == null)
      {
        // not yet in the registry
        ImageDescriptor _imageDescriptor = loadUmlDescriptor (idP);

        if (_imageDescriptor == null)
        {
          return Icons.NO_ICON.getImage ();
        }

        _collection = getImageRegistry ().get (idP);

        // If registering fails, the image held by the registry is returned.
        try
        {
          getImageRegistry ().put (idP, _collection);
        }
        catch (Exception ig)
        {
          return _collection;
        }
      }

      return _collection;
    }
    else
    {
      return null;
    }
  }

  /**
   * After registering, the descriptor is read back from the registry, so what the registry holds
   * for idP is returned.
   */
  private static ImageDescriptor loadDescriptor (String idP)
  {
    ImageDescriptor _descriptor = getImageRegistry ().getDescriptor (idP);

    if (_descriptor == null)
    {
      // not yet in the registry
      ImageDescriptor _imageDescriptor = loadUmlDescriptor (idP);

      if (_imageDescriptor == null)
      {
        return Icons.NO_ICON.getDescriptor ();
      }

      Image _collection = getImageRegistry ().get (idP);

      try
      {
        getImageRegistry ().put (idP, _collection);
      }
      catch (Exception ig)
      {}

      return getImageRegistry ().getDescriptor (idP);
    }

    return _descriptor;
  }

  /**
   * @param iconsPathP name of the icon in the plugin's uml icon folder
   * @return descriptor for the icon.
   */
  static ImageDescriptor loadUmlDescriptor (String iconsPathP)
  {
    // With '/' as separator, the name "Class" resolves to icons/uml/Class.gif.
    return loadIconDescriptor (File.separator+"uml", iconsPathP, ImageProvider.GIF_EXTENSION);
  }

  /**
   * @param resourceTypeP sub folder of the plugin's icon folder
   * @param iconsPathP name of the icon, also its registry key
   * @param extensionP file extension of the icon
   * @return descriptor for the icon, <code>null</code> if it could not be loaded.
   */
  static ImageDescriptor loadIconDescriptor (String resourceTypeP,String iconsPathP, String extensionP)
  {
    ImageRegistry _registry = getImageRegistry ();
    // The registry key is the bare icon name, without folder or extension. The same name in the ui
    // and uml folders therefore shares one entry, and the first one loaded is kept.
    ImageDescriptor _descriptor = _registry.getDescriptor (iconsPathP);

    if (_descriptor == null)
    {
      String _icon = new StringBuilder ("icons").append(resourceTypeP).append (File.separator).append (iconsPathP).append (extensionP).toString ();
      try
      {
        final AbstractUIPlugin _plugin = MetaModelAgentPlugin.getDefault ();
        final String _symbolicName = (_plugin.getBundle ()).getSymbolicName ();
        _descriptor = AbstractUIPlugin.imageDescriptorFromPlugin (_symbolicName, _icon);
        _registry.put (iconsPathP, _descriptor);
      }
      catch (Exception ig)
      {
        return null;
      }
    }

    return _descriptor;
  }

  /**
   * @param labelKindP this icon represent the element
   * @return icon descriptor for labelKind
   */
  public static ImageDescriptor getItemDescriptor (ItemKind labelKindP)
  {
    // labelKindP must not be null.
    return loadDescriptor (labelKindP.getIconName ());
  }

  public static IconHolder getStatusIcon (RuleLevel statusP)
  {
    // KEY and RULE both map to the error icon. Null and unknown levels fall through to NO_ICON.
    if (RuleLevel.KEY.equals (statusP))
    {
      return Icons.STATUS_ERROR;
    }

    if (RuleLevel.RULE.equals (statusP))
    {
      return Icons.STATUS_ERROR;
    }
    else if (RuleLevel.RECOMMENDATION.equals (statusP))
    {
      return Icons.STATUS_WARNING;
    }
    else if (RuleLevel.INFO.equals (statusP))
    {
      return Icons.STATUS_INFO;
    }
    else if (RuleLevel.MMA.equals (statusP))
    {
      return Icons.STATUS_MMA;
    }

    return Icons.NO_ICON;
  }

}
