package com.jalroria.mma.tooladapters;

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

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Represents an item of the tool-specific environment that is not loaded,
 * together with helpers that inspect model files without loading them.
 * 
 */
public class UnloadedItem {
	
	/**
	 * Created on the first call to getURIConverter and shared by all callers.
	 */
	private static URIConverter uriConverter = null;
	
    private final String name;
    private final String path;
    private final String contributor;

    /**
     * @param name Name of item
     * @param path Full file path
     * @param contributor Additional info
     */
    public UnloadedItem(String name, String path, String contributor) {
        this.name = name;
        this.path = path;
        this.contributor = contributor;
    }

    /**
     * @return Name of item
     */
    public String getName() {
        return name;
    }

    /**
     * @return File path of item
     */
    public String getPath() {
        return path;
    }

    /**
     * @return Name of file, this item resides
     */
	public String getFileName() {
        // For example, "platform:/resource/p/m.uml" gives "m.uml".
        return URI.createURI(path).lastSegment();
    }
    
    /**
     * @return Contributor name
     */
    public String getContributor() {
        return contributor;
    }
    
    /**
     * Check whether a file represents a metamodel definition
     * @param editingDomain Required to resolve the URI into a location
     * @param filepath Path of file to check
     * @return Whether the file is metamodel definition
     */
    public static boolean isMetaModelFile(TransactionalEditingDomain editingDomain, String filepath) {
    	// Header-only check: the ".emx" or ".uml" file must have an "<xmi:XMI" tag within its
    	// first lines, and that tag must contain "MMA_PROFILE".
    	if (isFile(editingDomain, filepath, "emx", "<xmi:XMI", null, "MMA_PROFILE", true) || isFile(editingDomain, filepath, "uml", "<xmi:XMI", null, "MMA_PROFILE", true)) {
			return true;
    	}
   	
    	return false;
    }
    
    /**
     * Check that a file contains a profile definition
     * @param editingDomain Required to resolve the URI into a location
     * @param filepath Path of file to check
     * @param fileType Profile type (uml/emx)
     * @param profileName Name of profile to check in file
     * @return Whether the file contains the given profile
     */
    public static boolean isProfileFile(TransactionalEditingDomain editingDomain, String filepath, String fileType, String profileName) {
    	// Scans the whole file, up to 100000 lines, for either profile tag whose complete text
    	// contains name="<profileName>".
    	return isFile(editingDomain, filepath, fileType, "<uml:Profile", "<packagedElement xmi:type=\"uml:Profile\"", "name=\""+profileName+"\"", false);
    }

	/**
	 * Get a reader for a specified file
	 * @param editingDomain Required to resolve into a location (Path mapping)
	 * @param filepath Absolute file path
	 * @return A file reader
	 */
	private static Reader getReader(TransactionalEditingDomain editingDomain, String filepath) {
		Reader reader = null;
		
		URI uri = URI.createURI(filepath);
		// The editing domain's converter applies path mappings, so pathmap and platform URIs
		// become a location usable as a URL.
		String location = editingDomain.getResourceSet().getURIConverter().normalize(uri).toString();
		try {
			URL url = new URL(location);
			InputStream stream = url.openConnection().getInputStream();
			reader = new InputStreamReader(stream);
		} catch (MalformedURLException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		}
		return reader;
	}
	
	/**
	 * Get a reader for a specified file
	 * @param filepath Absolute file path
	 * @return A file reader
	 */
	private static Reader getReader(String filepath) {
		Reader reader = null;
		
		try {
			FileReader reader2 = new FileReader(filepath);
			reader = reader2;
		} catch (FileNotFoundException ex) {
			return null;
		}
		return reader;
	}
	
	/**
	 * Reads a given file and checks if a particular file has a certain file extension and contains specific text
	 * @param editingDomain Required to resolve into a location (Path mapping)
	 * @param filepath Absolute file path
	 * @param fileExtension File extension to check
	 * @param line1Pattern One possible pattern for a line
	 * @param line2Pattern Another possible pattern for a line
	 * @param profileNamePattern Pattern for a profile, if exists
	 * @param headerOnly Whether to read just the first lines and stop at the first matching tag, or the whole file
	 * @return True iff all the conditions are true
	 */
	private static boolean isFile(TransactionalEditingDomain editingDomain, String filepath, String fileExtension, String line1Pattern, String line2Pattern, String profileNamePattern, boolean headerOnly) {
		Reader reader = null;
		BufferedReader bufReader = null;
		
		// This is a plain suffix test, so no dot is required before the extension.
		if ((filepath == null) || !filepath.endsWith(fileExtension)) {
			return false;
		}
		
		if (editingDomain == null) {	// use a file reader locally
			reader = getReader(filepath);
		} else {	// find the file from the tool's central model
			reader = getReader(editingDomain, filepath);
		}
		
		if (reader != null) {
			bufReader = new BufferedReader(reader);
		} else {
			return false;
		}
		
		// The line starts empty, so the first pass matches nothing and only reads. With threshold
		// 10, lines 1 to 9 are inspected.
		String line = "";
		int num = 0;
		int threshold = 100000;
		if (headerOnly) {
			threshold = 10;
		}
		try {
			while ((line != null) && (num < threshold)) {
				line = line.trim();
				
				// Patterns match only at the start of the trimmed line.
				if (line.startsWith(line1Pattern) || ((line2Pattern != null) && line.startsWith(line2Pattern))) {
					// Later lines are appended without a separator until a '>' appears, so
					// attributes spread over several lines are still seen.
					line = getWholeTag(line, bufReader);
					if ((profileNamePattern == null) || (line.contains(profileNamePattern))) {
						bufReader.close();
						return true;
					}
					// In header mode the first matching tag decides the result, even when its name
					// does not match.
					if (headerOnly) {
						bufReader.close();
						return false;
					}
				}
				++num;
				line = bufReader.readLine();
			}
			reader.close();
		} catch (IOException ex) {
			try {
				bufReader.close();
			} catch (IOException ex2) {
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Constructs the whole tag by reading more lines of the input file (if needed).
	 * @param firstLine The line from which the reading of the tag will start
	 * @param bufReader Buffer reader for the input
	 * @return The firstLine extended with subsequent lines (until a closing tag is found), or the available lines if an I/O error occurs
	 */
	private static String getWholeTag(String firstLine, BufferedReader bufReader) {
		String line = firstLine;
		String tag = firstLine;
		while ((line != null) && (!line.contains(">"))) {
			try {
				line = bufReader.readLine();
				tag += line;
			} catch (IOException ex) {
				return tag;
			}
		}
		return tag;
	}

	/**
	 * @return An extensible URI converter
	 */
	public static URIConverter getURIConverter() {
		if (UnloadedItem.uriConverter == null) {
			UnloadedItem.uriConverter = new ExtensibleURIConverterImpl();
		}
		return UnloadedItem.uriConverter;
	}
	

	/**
	 * Search for a file containing a profile with the given name in a given file type
	 * @param name Name of profile
	 * @param extension File type of profile (uml/emx)
	 * @return Profile filepath
	 */
	public static String findProfileFileInWorkspace(String name, String extension) {
		String filepath = null;
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// The first project holding a match wins. Projects are searched in the order the workspace
		// returns them.
		for (IProject project : workspaceRoot.getProjects()) {
			filepath = findProfileInContainerHlp(project, extension, name);
			if (filepath != null) {
				break;
			}
		}
		return filepath;
	}

	private static String findProfileInContainerHlp(IContainer container, String extension, String name) {
		try {
			// Recurses depth-first into folders. A container whose members cannot be listed yields
			// null.
			for (IResource resource : container.members()) {
				String filepath = findProfileHlp(resource, extension, name);
				if (filepath != null) {
					return filepath;
				}
			}
		} catch (CoreException ce) {
			return null;
		}
		return null;
	}

	private static String findProfileHlp(IResource resource, String extension, String name) {
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;
			// Local file system path of the file, read directly as a local file; for example,
			// "C:/ws/p/a.uml" or "/ws/p/a.uml".
			String filepath = file.getLocation().toString();
			if (isProfileFile(null, filepath, extension, name)) {
				return filepath;
			}
		} else if (resource instanceof IFolder) {
			String filepath = findProfileInContainerHlp((IFolder) resource, extension, name);
			if (filepath != null) {
				return filepath;
			}
		}
		return null;
	}
	
	/**
	 * @param elem Some element, proxified at drawing file
	 * @return Name of workspace resource containing the element
	 */
	public static String getFileName(EModelElement elem) {
		// elem must be a proxy so that eProxyURI is set. 10 is the length of "/resource/", so
		// "/resource/p/m.uml" gives "p/m.uml".
		String name = ((InternalEObject) elem).eProxyURI().trimFragment().path();
		if (name.startsWith("/resource/")) {
			name = name.substring(10);
		}
		return name;
	}
	
	/**
	 * @param elem Element
	 * @return Detailed location (path) of element file
	 */
	public static String getFullFileName(EModelElement elem) {
		URI uri = ((InternalEObject) elem).eProxyURI();
		// The fragment is dropped. For example, "platform:/resource/p/m.uml#id" gives
		// "platform:/resource/p/m.uml".
		return uri.scheme() + ":"+uri.path();
	}
	
	/**
	 * Get name of item, proxified at drawing file
	 * @param elem Item
	 * @return Name of element
	 */
	public static String getItemName(EModelElement elem) throws ToolAdapterFailure, ToolAdapterException {
		try {
            URI uri = ((InternalEObject) elem).eProxyURI();
            URI root = uri.trimFragment();
            String str = "";
        	// Any scheme other than pathmap is rebuilt as a platform URL.
        	if ("pathmap".equals(root.scheme())) {
        		str = getURIConverter().normalize(root).toString();
        	} else {
        		str = "platform:"+root.devicePath();
        	}
            URL url = new URL(str);

			InputStream stream = url.openConnection().getInputStream();
			Reader reader = new InputStreamReader(stream, "ISO-8859-1"); //$NON-NLS-1$
			BufferedReader bufReader = new BufferedReader(reader);
			// The id and the name must be on the same line, with name after xmi:id. 6 is the
			// length of name=", so `xmi:id="a1" name="Foo"` gives "Foo".
			String itemID = uri.fragment();
			String prefix = "xmi:id=\"";
			String postfix = "\"";
			String line = "";
			
			while (line != null) {
				int num = line.indexOf(prefix + itemID + postfix);
				if (num > -1) {
					int num2 = line.substring(num).indexOf("name=\"");
					if (num2 > -1) {
						int num3 = line.substring(num).indexOf("\"", num2 + 6);
						if (num3 > -1) {
							String name = line.substring(num + num2 + 6, num + num3);
							reader.close();
							bufReader.close();
							// The name is passed through convertFromUTF8, which treats each char
							// as one ISO-8859-1 byte.
							return convertFromUTF8(name);
						}
						reader.close();
						bufReader.close();
						return "";
					}
					reader.close();
					bufReader.close();
					return "";
				}
				try {
					line = bufReader.readLine();
				} catch (IOException ex) {
					bufReader.close();
					throw ex;
				}
			}
			reader.close();
		} catch (MalformedURLException ex) {
			throw new ToolAdapterFailure();
		} catch (IOException ex) {
			throw new ToolAdapterFailure();
		} catch (Exception ex) {
			return "";
		}
		// Reached only when no line holds the item's xmi:id.
		throw new ToolAdapterException();
	}
	
	/**
	 * Decode a string whose UTF-8 bytes have been read as ISO-8859-1 characters
	 * @param str String holding UTF-8 bytes as ISO-8859-1 characters
	 * @return Decoded string, or null if an encoding is not supported
	 */
	public static String convertFromUTF8(String str) {
		String utf8 = null;
		try {
			// For example, "Ã©" (UTF-8 bytes C3 A9 read as Latin-1) becomes "é".
			utf8 = new String(str.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		return utf8;
	}
	
	/**
	 * Encode a string as UTF-8 bytes held in ISO-8859-1 characters
	 * @param str String to encode
	 * @return String holding the UTF-8 bytes as ISO-8859-1 characters, or null if an encoding is not supported
	 */
	public static String convertToUTF8(String str) {
		String utf8 = null;
		try {
			// This is the inverse of convertFromUTF8: "é" becomes "Ã©".
			utf8 = new String(str.getBytes("UTF-8"), "ISO-8859-1");
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		return utf8;
	}
}
