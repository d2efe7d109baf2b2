package com.jalroria.mma.tooladapters;

import com.jalroria.mma.data.modelaccess.ElementAccess;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Access to names and files of unloaded elements.
 */
public class UnloadedItem {
  private final String name;
  private final String path;
  private final String contributor;
  /**
   * Created on the first call of getURIConverter and reused by all later callers.
   */
  private static URIConverter uriConverter = null;

  public UnloadedItem(String name, String path, String contributor) {
    this.name = name;
    this.path = path;
    this.contributor = contributor;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }
  
  public String getFileName() {
    // Last segment of the path as a URI; for example, "platform:/resource/p/m.emx" gives "m.emx".
    URI uri = URI.createURI(path);
    return uri.lastSegment(); 
  }

  public String getContributor() {
    return contributor;
  }

  /**
   * Checks if the file at the given location is a metamodel.
   *
   * @param domain Editing domain
   * @param location The file to check
   *
   * @return\e true if the file is a metamodel file
   */
  public static boolean isMetaModelFile(TransactionalEditingDomain domain, String location) {
    // A metamodel file is an .emx or .uml file whose first "<xmi:XMI" tag, found within the header
    // lines, contains MMA_PROFILE.
    if (isFile(domain, location, "emx", "<xmi:XMI", null, "MMA_PROFILE", true) || //$NON-NLS-1$ //$NON-NLS-2$
        isFile(domain, location, "uml", "<xmi:XMI", null, "MMA_PROFILE", true)) { //$NON-NLS-1$ //$NON-NLS-2$
      return true;
    }
    return false;
  }

  /**
   * Checks if the file at the given location is a UML profile with the
   * given domain name.
   *
   * @param domain Editing domain
   * @param location The file to check
   * @param extension The extension of the file to use
   * @param profileName The name/ID of the profile to check
   *
   * @return\e true if the file is a profile file of the given name.
   */
  public static boolean isProfileFile(TransactionalEditingDomain domain, String location, String extension,
      String profileName) {
    // Scans the whole-file line limit. Any profile tag whose name attribute is exactly profileName
    // matches, and a profile tag with another name does not stop the scan.
    if (isFile(domain, location, extension, "<uml:Profile", "<packagedElement xmi:type=\"uml:Profile\"", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "name=\""+ profileName +"\"", false)) { //$NON-NLS-1$ //$NON-NLS-2$
      return true;
    }
    return false;
  }
  
  /**
   * Returns a reader for the given file.
   * 
   * @param domain The domain the file is opened in.
   * @param location The file to access.
   * 
   * @return A reader to the file if readable, otherwise\e null.
   */
  private static Reader getReader(TransactionalEditingDomain domain, String location) {
    InputStream stream = null;
    InputStreamReader streamReader = null;
    
    URI loadURI = URI.createURI(location);
    // The location is normalized by the domain's URI converter before it is opened as a URL.
    // MalformedURLException is an IOException, so it also yields null.
    String loadPathStr = domain.getResourceSet().getURIConverter().normalize(loadURI).toString();
    try {
      URL url = new URL(loadPathStr);
      URLConnection connection = url.openConnection();
      stream = connection.getInputStream();
      // No charset is given, so the platform default charset decodes the file.
      streamReader = new InputStreamReader(stream); 
      return streamReader; 
    }
    catch (IOException ex) {
      return null;
    }
  }
  
  /**
   * Returns a reader for the given file.
   * 
   * @param location The file to access.
   * 
   * @return An file reader to the file if readable, otherwise\e null.
   */
  private static Reader getReader(String location) {
    try {
      // FileReader decodes with the platform default charset. A missing file yields null.
      return new FileReader(location);
    }
    catch (FileNotFoundException ex) {
      return null;
    }
  }
  
  /**
   * Checks if the file at the given location contains a tag starting with one of
   * the given patterns.
   * 
   * @param domain Editing domain
   * @param location The file to check
   * @param extension The extension of the file to use
   * @param filePattern1 The pattern a tag line must start with
   * @param filePattern2 An optional alternative pattern a tag line may start with
   * @param filePattern3 An optional pattern that must occur in the found tag
   * @param checkHeaderOnly Only the first lines are checked and only the first found tag counts
   *
   * @return true if the file matches the given patterns.
   */
  private static boolean isFile(TransactionalEditingDomain domain, String location, String extension,
                                String filePattern1, String filePattern2, String filePattern3, boolean checkHeaderOnly) {
    // The extension is matched as a plain suffix, so "a.myemx" also passes for "emx".
    if (location != null && location.endsWith(extension)) {
      Reader reader = null;
      // With no domain, location is a file system path; otherwise it is a URI.
      if (domain == null) {
        reader = getReader(location);
      } else {
        reader = getReader(domain, location);
      }
      
      if (reader == null) {
        return false;
      }

      BufferedReader bufReader = new BufferedReader(reader);
  
      int maxReads = 100000;        
      if (checkHeaderOnly) {
        maxReads = 10;
      }
      try {
        String line = "";              //$NON-NLS-1$
        // The first pass tests the empty start value, so a limit of 10 checks the first 9 file
        // lines and a limit of 100000 checks 99999.
        for (int row = 0; line != null && row < maxReads; row++, line = bufReader.readLine()) {
          String trimmedLine = line.trim();
          if (trimmedLine.startsWith(filePattern1) ||
              (filePattern2 != null && trimmedLine.startsWith(filePattern2))) {
            // A tag may span several lines. getWholeTag consumes them from the same reader, and
            // they do not count toward maxReads.
            String wholeTag = getWholeTag(trimmedLine, bufReader);
            if (filePattern3 == null || wholeTag.contains(filePattern3)) {
              bufReader.close();
              return true;
            }
            // In header mode the first tag matching a start pattern decides the result.
            if (checkHeaderOnly) {
              bufReader.close();
              return false;
            }
          }
        }
        
        reader.close();
        return false;
      }
      catch (IOException ex) {
        try {
          bufReader.close();
        }
        catch (IOException ex2) {
        }
        return false;
      }
    }
    
    return false;
  }
  
  /**
   * Returns the whole tag starting at the given line.
   * 
   * @param aTag The start line of the tag to compose.
   * @param reader File reader
   * @return The complete tag.
   */
  private static String getWholeTag(String aTag, BufferedReader reader) {
    String result = aTag;
    String line = aTag;
    
    // Following lines are appended without a separator until a line containing '>' is reached.
    while (line != null && !line.contains(">")) {
      try {
        line = reader.readLine();
      }
      catch (IOException ex) {
        return result;
      }
      result += line;
    }
      
    return result;
  }
  
  /**
   * Returns the URI converter for the EObjects.
   * 
   * @return The URI converter.
   */
  public static URIConverter getURIConverter() {
    // initializes the converter
    if (uriConverter == null) { 
      uriConverter = new ExtensibleURIConverterImpl();
    }
    return uriConverter;
  }
  
  /**
   * Returns the path and filename to a certain profile.
   * 
   * @param stereotypeName The stereotype name.
   * @param extension The file extension to check.
   * 
   * @return File location for the given stereotype.
   */
  public static String findProfileFileInWorkspace(String stereotypeName, String extension) {
    // Projects are searched in the order returned, depth first, and the first matching file wins.
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    for (IProject project: projects) {
      String path = findProfileInContainerHlp(project, extension, stereotypeName);
      if (path != null) {
        return path;
      }
    }
    return null;
  }
  
  /**
   * Returns the name of a contained XMI file that matches the given stereotype.
   * 
   * @param container The container to check for metamodel files.
   * @param extension The file extension to check.
   * @param stereotypeName The stereotype name.
   * 
   * @return The metamodel file names.
   */
  private static String findProfileInContainerHlp(IContainer container, String extension, String stereotypeName) {
    try {
      for (IResource resource : container.members()) {
        String path = findProfileHlp(resource, extension, stereotypeName);
        if (path != null) {
          return path;
        }
      }
    }
    catch (CoreException ex) { // ignore 
    }
      
    return null;
  }
  
  /**
   * Returns the name of a contained XMI file that matches the given stereotype.
   * 
   * @param resource The resource to check for metamodel files.
   * @param extension The file extension to check.
   * @param stereotypeName The stereotype name.
   */
  private static String findProfileHlp(IResource resource, String extension, String stereotypeName) {
    if (resource instanceof IFile) {
      // Local file system path of the file; for example, "C:/ws/p/a.uml" or "/ws/p/a.uml".
      String filePath = ((IFile) resource).getLocation().toString();
      // The null domain makes isFile read the path with FileReader.
      if (isProfileFile(null, filePath, extension, stereotypeName)) {
        return filePath;
      }
    }
    else if (resource instanceof IFolder) {
      String path = findProfileInContainerHlp((IFolder) resource, extension, stereotypeName);
      if (path != null) {
        return path;
      }
    }
    
    return null;
  }
  
  /**
   * Returns the name of an unloaded element corresponding to the given element. Otherwise,
   * a placeholder text with the item kind is returned.
   * 
   * @param element The proxy to get.
   * @param showFile TRUE if the proxy file is shown
   * 
   * @return The corresponding proxy text.
   */
  public static String getName(EModelElement element, boolean showFile) {
    String fragment =((InternalEObject) element).eProxyURI().fragment();
    
    // When "name=" is absent, indexOf gives -1, so nameIndex is 4.
    int nameIndex = fragment.indexOf("name=") + 5; //$NON-NLS-1$
    int projectIndex = fragment.indexOf("[project"); //$NON-NLS-1$
    if (nameIndex > 4 && projectIndex > 0) {
      // For example, a fragment "xname=Foo[project=p]" gives "Foo".
      return fragment.substring(nameIndex, projectIndex);
    }

    return "[Unloaded "+ ElementAccess.getItemKind(element).getLabel() + "]" + //$NON-NLS-1$ //$NON-NLS-2$
            (showFile ? " (in resource: " + getFileName(element) + ")" : "");       //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }
  
  /**
   * Returns the metamodel file name for an unlodaded element.
   * 
   * @param element An unloaded element corresponding to the given element.
   * 
   * @return The a metamodel file name or at least a part of the path.
   */
  public static String getFileName(EModelElement element) {
    String path = ((InternalEObject) element).eProxyURI().trimFragment().path();
    if (path.startsWith("/resource/")) {
      // "/resource/" has 10 characters; for example, "/resource/p/m.emx" gives "p/m.emx".
      return path.substring(10);
    }
    return path;
  }
  
  /**
   * Returns the metamodel file path for an unlodaded element.
   * 
   * @param element An unloaded element corresponding to the given element.
   * 
   * @return A metamodel's file path.
   */
  public static String getFullFileName(EModelElement element) {
    URI uri = ((InternalEObject) element).eProxyURI();
    // Keeps only scheme and path; for example, "platform:/resource/p/m.emx#id" gives
    // "platform:/resource/p/m.emx".
    return uri.scheme()+":" + uri.path(); //$NON-NLS-1$
  }
  
  /**
   * Returns the element items name as a string.
   * 
   * @param element The proxy to get the name of.
   * 
   * @return The corresponding proxy item name if any.
   */
  public static String getItemName(EModelElement element) {
    InputStream stream = null;
    InputStreamReader streamReader = null;
    BufferedReader reader = null;
    try {
      URI proxyURI = ((InternalEObject) element).eProxyURI();
      URI trimmedProxyURI = proxyURI.trimFragment();
      
      String urlPath = "";
      
      // Any scheme other than pathmap is rebuilt as a platform: URL; the fragment is dropped in
      // both cases.
      if ("pathmap".equals(trimmedProxyURI.scheme())) {
        urlPath = "pathmap:" + trimmedProxyURI.devicePath();
      } 
      else {
        urlPath = "platform:" + trimmedProxyURI.devicePath();
      }
      
      URL url = new URL(urlPath);
      URLConnection connection = url.openConnection();

      stream = connection.getInputStream();
      streamReader = new InputStreamReader(stream, "ISO-8859-1"); //$NON-NLS-1$
      reader = new BufferedReader(streamReader);
      String uriFragment = proxyURI.fragment();
      // The name must be on the same line as the matching xmi:id; otherwise an empty string is
      // returned.
      String idStr = "xmi:id=\"" + uriFragment + "\""; //$NON-NLS-1$

      String line = "";
      while (line != null) {
        int index = line.indexOf(idStr);
        if (index > -1) {
          String framgentLine = line.substring(index);
          index = framgentLine.indexOf("name=\"");
          if (index > -1) {
            int lastIndex = framgentLine.indexOf("\"", index+6);
            if (lastIndex > -1) {
              String unutf8Name = framgentLine.substring(index+6, lastIndex);
              streamReader.close();
              reader.close();
              // The raw attribute text was decoded as ISO-8859-1, and its
              // ISO-8859-1 bytes are re-read as UTF-8 here.
              return (convertFromUTF8(unutf8Name)); //$NON-NLS-1$
            }
            else {
              streamReader.close();
              reader.close();
              return ""; //$NON-NLS-1$
            }
          }
          else {
            streamReader.close();
            reader.close();
            return ""; //$NON-NLS-1$            
          }
        }
        try {
          line = reader.readLine();
        }
        catch (IOException ex) {
          reader.close();
          throw ex;
        }
      }
      streamReader.close();
    }
    catch (MalformedURLException ex) {
      // Failures to open or read the resource surface as ItemLoadException; any other exception
      // gives an empty name.
      throw new ItemLoadException();
    }
    catch (IOException ex) {
      throw new ItemLoadException();
    }
    catch (Exception ex) {
      return "";
    }

    // Reached when the file ends without a line containing the id.
    throw new ItemNotFoundException();
  }
  
  /**
   * Converts the given string from UTF-8 format to ISO-8859-1 format.
   * 
   * @param txt String to process.
   * 
   * @return String with special characters.
   */
  public static String convertFromUTF8(String txt) {
    try {
      // Reinterprets each char as one byte. For example, "Ã¤" (bytes C3 A4) becomes "ä". Chars
      // above U+00FF turn into '?'.
      return new String(txt.getBytes("ISO-8859-1") , "UTF-8"); //$NON-NLS-1$
    }
    catch (UnsupportedEncodingException ex) {
      // ISO-8859-1 and UTF-8 are standard charsets on every Java platform.
      return null;
    }
  }
  
  /**
   * Converts the given string to its UTF-8 bytes read as ISO-8859-1 characters.
   * 
   * @param txt String to process.
   * 
   * @return String of UTF-8 encoded characters.
   */
  public static String convertToUTF8(String txt) {
    try {
      // Inverse of convertFromUTF8; for example, "ä" becomes "Ã¤".
      return new String(txt.getBytes("UTF-8") , "ISO-8859-1"); //$NON-NLS-1$
    }
    catch (UnsupportedEncodingException ex) {
      return null;
    }
  }
}
