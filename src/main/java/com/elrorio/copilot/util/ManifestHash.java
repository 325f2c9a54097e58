/*
 * Parses the asset manifest into an ordered list of elements and answers whether a given element
 * appears in it. readFromStream reads until the reader ends and throws IOException on the first
 * malformed line or number, so a caller gets either a whole manifest or none.
 */
package com.elrorio.copilot.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of assets in copilot/manifest.hash. One line per asset:
 * <pre>hash numChunks filesize filename</pre>
 * with a filesize of -1 when it is not known. Blank lines and lines starting with '#' are skipped.
 */
public class ManifestHash
{
	public static class Element
	{
		public final String hash;
		public final int numChunks;
		public final long filesize;
		public final String filename;

		public Element(String hash, int numChunks, long filesize, String filename)
		{
			this.hash = hash;
			this.numChunks = numChunks;
			this.filesize = filesize;
			this.filename = filename;
		}

		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof Element))
				return false;
			Element e = (Element) o;
			return hash.equals(e.hash) && numChunks == e.numChunks && filesize == e.filesize && filename.equals(e.filename);
		}

		@Override
		public int hashCode()
		{
			// Equal elements always share the same hash and filename, so this stays consistent
			// with equals. Leaving out numChunks and filesize only lets more elements share a
			// bucket.
			return filename.hashCode() * 31 + hash.hashCode();
		}
	}

	private final List<Element> m_Elements = new ArrayList<Element>();

	public static ManifestHash readFromStream(BufferedReader br) throws IOException
	{
		ManifestHash manifest = new ManifestHash();
		String line;
		while ((line = br.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			// The limit of 4 keeps whitespace inside the filename. For example, "ab 3 -1 my
			// file.dat" gives the fields ab, 3, -1 and "my file.dat".
			String[] fields = line.split("\\s+", 4);
			if (fields.length < 4)
				throw new IOException("Bad manifest line: " + line);
			try
			{
				manifest.m_Elements.add(new Element(fields[0], Integer.parseInt(fields[1]), Long.parseLong(fields[2]), fields[3]));
			}
			catch (NumberFormatException e)
			{
				throw new IOException("Bad manifest line: " + line, e);
			}
		}
		return manifest;
	}

	public List<Element> getElements()
	{
		return m_Elements;
	}

	public boolean contains(Element element)
	{
		// This is a linear search through Element.equals, so all four fields must match.
		return m_Elements.contains(element);
	}
}
