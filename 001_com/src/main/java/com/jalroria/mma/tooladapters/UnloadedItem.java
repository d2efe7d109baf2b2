/*
 * Describes a library that is not yet loaded by its name, path and contributor, and gathers static
 * helpers that read model files as plain text instead of loading them. isFile opens a pathmap,
 * platform or local path and scans its lines for a start tag carrying a name attribute.
 * isMetaModelFile and isProfileFile build on isFile, and the workspace search calls isProfileFile
 * on each file. Other helpers derive file names from a proxy's URI, read an element's name
 * straight from its file, and switch text between UTF-8 and ISO-8859-1 readings.
 */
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
import java.net.URLConnection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

public class UnloadedItem
{
	private final String name;
	private final String path;
	private final String contributor;
	/**
	 * Created on first use by getURIConverter and shared by every caller; here it normalizes
	 * pathmap URIs.
	 */
	private static URIConverter uriConverter;

	public UnloadedItem(String name, String path, String contributor)
	{
		this.name = name;
		this.path = path;
		this.contributor = contributor;
	}

	public String getName()
	{
		return this.name;
	}

	public String getPath()
	{
		return this.path;
	}

	public String getFileName()
	{
		URI uri = URI.createURI(this.path);
		return uri.lastSegment();
	}

	public String getContributor()
	{
		return this.contributor;
	}

	/**
	 * A file counts when its uri ends in emx or uml and the first XMI start tag within its first
	 * nine lines contains MMA_PROFILE; the emx check runs first.
	 */
	public static boolean isMetaModelFile(String uri)
	{
		if (!isFile(uri, "emx", "<xmi:XMI", null, "MMA_PROFILE", true))
		{
			if (!isFile(uri, "uml", "<xmi:XMI", null, "MMA_PROFILE", true))
			{
				return false;
			}
		}
		return true;
	}

	public static boolean isProfileFile(String uri, String extension, String profileName)
	{
		// The start tag may be a uml:Profile element or a packagedElement typed uml:Profile, and
		// it must carry the exact name, so profile Sys needs name="Sys". Other profiles are
		// skipped, for up to 100000 lines.
		return isFile(uri, extension, "<uml:Profile", "<packagedElement xmi:type=\"uml:Profile\"",
				new StringBuilder().append("name=\"").append(profileName).append("\"").toString(), false);
	}

	/**
	 * Returns true only when the uri ends with the extension and a matching tag turns up within
	 * the line limit; a null uri, a missing file or any read error gives false. pathmap uris are
	 * normalized and their path is prefixed with platform:, platform uris are opened as URLs
	 * unchanged, and anything else is read as a local file path.
	 */
	private static boolean isFile(String uri, String extension, String elementTag, String secondTag,
								  String nameAttribute, boolean multipleOccurences)
	{
		if ((uri == null) || (!uri.endsWith(extension)))
		{
			return false;
		}
		try
		{
			Reader reader = null;
			String pathLocation = null;
			if (uri.startsWith("pathmap"))
			{
				URI pathmapUri = URI.createURI(uri);
				URI location = getURIConverter().normalize(pathmapUri);
				pathLocation = new StringBuilder().append("platform:").append(location.path()).toString();
			}
			else if (uri.startsWith("platform"))
			{
				pathLocation = uri;
			}
			if (pathLocation != null)
			{
				URL url = new URL(pathLocation);
				URLConnection connection = url.openConnection();
				InputStream in = connection.getInputStream();
				reader = new InputStreamReader(in);
			}
			else
			{
				reader = new FileReader(uri);
			}
			BufferedReader bufferedReader = new BufferedReader(reader);

			// only the first tag is checked in that mode, so few lines are read
			int lineNo = 0;
			// The counter includes the empty starting line, so a limit of 10 inspects lines one to
			// nine of the file.
			int maxLines;
			if (multipleOccurences)
			{
				maxLines = 10;
			}
			else
			{
				maxLines = 100000;
			}
			try
			{
				String line = "";
				while ((line != null) && (lineNo < maxLines))
				{
					line = line.trim();
					if ((line.startsWith(elementTag)) || ((secondTag != null) && (line.startsWith(secondTag))))
					{
						String tag = getWholeTag(line, bufferedReader);
						if ((nameAttribute == null) || (tag.contains(nameAttribute)))
						{
							bufferedReader.close();
							return true;
						}
						// In single-occurrence mode the first matching tag decides; otherwise the
						// scan moves on to the next tag.
						if (multipleOccurences)
						{
							bufferedReader.close();
							return false;
						}
					}
					lineNo++;
					line = bufferedReader.readLine();
				}
				reader.close();
			}
			catch (IOException e)
			{
				bufferedReader.close();
				return false;
			}
			return false;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (MalformedURLException e)
		{
		}
		catch (IOException e)
		{
		}
		return false;
	}

	/**
	 * Joins the tag's lines with no separator until one holds >, so an attribute on a later line
	 * can still be matched; on a read error the text gathered so far is returned.
	 */
	private static String getWholeTag(String tag, BufferedReader reader)
	{
		String result = tag;
		String line = tag;
		while ((line != null) && (!line.contains(">")))
		{
			try
			{
				line = reader.readLine();
			}
			catch (IOException e)
			{
				return result;
			}
			result = new StringBuilder().append(result).append(line).toString();
		}
		return result;
	}

	public static URIConverter getURIConverter()
	{
		if (uriConverter == null)
		{
			uriConverter = new ExtensibleURIConverterImpl();
		}
		return uriConverter;
	}

	/**
	 * Walks every workspace project depth first and returns the first matching profile file, or
	 * null; the returned form is set in findProfileHlp.
	 */
	public static String findProfileFileInWorkspace(String profileName, String extension)
	{
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (IProject project : projects)
		{
			String result = findProfileInContainerHlp(project, extension, profileName);
			if (result != null)
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * A container whose members cannot be listed yields null and is skipped.
	 */
	private static String findProfileInContainerHlp(IContainer container, String extension, String profileName)
	{
		try
		{
			for (IResource resource : container.members())
			{
				String path = findProfileHlp(resource, extension, profileName);
				if (path != null)
				{
					return path;
				}
			}
		}
		catch (CoreException e)
		{
		}
		return null;
	}

	private static String findProfileHlp(IResource resource, String extension, String profileName)
	{
		if ((resource instanceof IFile))
		{
			IFile file = (IFile) resource;

			String uri = null;
			String result = null;
			// RSA works with local file paths, other tools with platform resource URIs
			if ("RSA".equals(ToolAccessRegistry.getToolName()))
			{
				// The leading slash is dropped, so /C:/ws/p/a.uml becomes C:/ws/p/a.uml, both to
				// read and to return.
				String localeOSString = file.getLocationURI().getPath();
				String path = localeOSString.substring(1);
				uri = path;
				result = path;
			}
			else
			{
				IPath fullPath = file.getFullPath();
				String path = fullPath.toPortableString();
				// Spaces are encoded before the URI is built, and the encoded path is returned:
				// /p/my profiles/a.uml is read from platform:/resource/p/my%20profiles/a.uml and
				// returned as /p/my%20profiles/a.uml.
				path = path.replace(" ", "%20");
				uri = "platform:/resource" + path;
				result = path;
			}
			if (isProfileFile(uri, extension, profileName))
			{
				return result;
			}
		}
		else if ((resource instanceof IFolder))
		{
			IFolder folder = (IFolder) resource;
			String path = findProfileInContainerHlp(folder, extension, profileName);
			if (path != null)
			{
				return path;
			}
		}
		return null;
	}

	/**
	 * Expects an element with a proxy URI. The fragment is dropped and a leading /resource/ (10
	 * characters) is cut, so platform:/resource/p/m.uml#_x gives p/m.uml.
	 */
	public static String getFileName(EModelElement modelElement)
	{
		String fileName = ((InternalEObject) modelElement).eProxyURI().trimFragment().path();
		if (fileName.startsWith("/resource/"))
		{
			return fileName.substring(10);
		}
		return fileName;
	}

	public static String getFullFileName(EModelElement modelElement)
	{
		// Keeps the scheme and path but drops the fragment, so platform:/resource/p/m.uml#_x gives
		// platform:/resource/p/m.uml.
		URI proxyUri = ((InternalEObject) modelElement).eProxyURI();
		return new StringBuilder().append(proxyUri.scheme()).append(":").append(proxyUri.path())
				.toString();
	}

	/**
	 * Finds the line holding xmi:id="fragment" and takes the first name value after it, so
	 * <packagedElement xmi:id="_a" name="Car"/> yields Car. A matching line without a complete
	 * name gives an empty string. URL or read failures throw ToolLoadException, and other
	 * exceptions give an empty string. Reaching the end of the file throws ToolConfigException.
	 */
	public static String getItemName(EModelElement modelElement) throws ToolLoadException, ToolConfigException
	{
		try
		{
			URI proxyUri = ((InternalEObject) modelElement).eProxyURI();
			String name = null;
			URI uriWithoutFragment = proxyUri.trimFragment();
			if ("pathmap".equals(uriWithoutFragment.scheme()))
			{
				URI location = getURIConverter().normalize(uriWithoutFragment);
				name = new StringBuilder().append("platform:").append(location.path()).toString();
			}
			else
			{
				name = new StringBuilder().append("platform:").append(uriWithoutFragment.devicePath()).toString();
			}
			URL url = new URL(name);
			URLConnection connection = url.openConnection();
			InputStream in = connection.getInputStream();
			Reader reader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String fragment = proxyUri.fragment();
			String searchStr = new StringBuilder().append("xmi:id=\"").append(fragment).append("\"").toString();

			String line = "";
			while (line != null)
			{
				int index = line.indexOf(searchStr);
				if (index > -1)
				{
					// The search starts at the id, so a name written before xmi:id on that line is
					// not seen.
					String contextName = line.substring(index);
					int index2 = contextName.indexOf("name=\"");
					if (index2 > -1)
					{
						int index3 = contextName.indexOf("\"", index2 + 6);
						if (index3 > -1)
						{
							String nameUsingUTF8 = contextName.substring(index2 + 6, index3);
							reader.close();
							bufferedReader.close();
							return convertFromUTF8(nameUsingUTF8);
						}
						reader.close();
						bufferedReader.close();
						return "";
					}
					reader.close();
					bufferedReader.close();
					return "";
				}
				try
				{
					line = bufferedReader.readLine();
				}
				catch (IOException e)
				{
					bufferedReader.close();
					throw e;
				}
			}
			reader.close();
		}
		catch (MalformedURLException e)
		{
			throw new ToolLoadException();
		}
		catch (IOException e)
		{
			throw new ToolLoadException();
		}
		catch (Exception e)
		{
			return "";
		}
		throw new ToolConfigException();
	}

	/**
	 * Takes each char as one ISO-8859-1 byte and decodes the bytes as UTF-8, so Ã¼ becomes ü;
	 * convertToUTF8 does the reverse. Every Java platform must support both charsets.
	 */
	public static String convertFromUTF8(String s)
	{
		String out = null;
		try
		{
			out = new String(s.getBytes("ISO-8859-1"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
		return out;
	}

	public static String convertToUTF8(String s)
	{
		String out = null;
		try
		{
			out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
		return out;
	}
}
