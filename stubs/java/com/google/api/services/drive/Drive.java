// Stand-in for the Google Drive v2 REST service (Drive): an in-memory drive per account name, kept
// for the run. Every request needs the credential's account to have been granted access by a
// test's GrantScope; until then it throws UserRecoverableAuthIOException with the authorization
// screen Intent. Listings come in pages of PAGE_SIZE; a page token is the index of the next file.
package com.google.api.services.drive;

import android.accounts.AccountManager;
import android.content.Intent;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request takes the class lock and calls open to reach the account's LinkedHashMap of Stored
 * entries, so listings follow insertion order. Callers only ever get copies of the metadata, so
 * changing a returned File leaves the stored one as it is. File ids come from one counter shared
 * by all accounts, which Reset leaves as it is.
 */
public class Drive
{
	/**
	 * The library pages by maxResults with opaque tokens; here each page has two files and the
	 * token is a decimal index. For example, five files give the tokens "2", then "4", then null.
	 */
	private static final int PAGE_SIZE = 2;
	private static final String DOWNLOAD_URL = "https://www.googleapis.com/drive/v2/files/%s?alt=media";
	private static final Pattern DOWNLOAD = Pattern.compile("https://www\\.googleapis\\.com/drive/v2/files/([^/?]+)\\?alt=media");
	private static final Pattern IN_PARENTS = Pattern.compile("\\s*'([^']*)'\\s+in\\s+parents\\s*");

	private static final Map<String, Map<String, Stored>> sDrives = new HashMap<>();
	private static final Set<String> sGranted = new HashSet<>();
	private static int sNextId = 0;

	private static class Stored
	{
		File Meta;
		byte[] Data;
	}

	/** Test: the user grants the app's scope to Account on the authorization screen. */
	public static synchronized void GrantScope(String Account)
	{
		sGranted.add(Account);
	}

	/** Test: forgets every drive and every grant. */
	public static synchronized void Reset()
	{
		sDrives.clear();
		sGranted.clear();
	}

	private final HttpRequestInitializer mCredential;

	private Drive(HttpRequestInitializer Credential)
	{
		mCredential = Credential;
	}

	public static class Builder
	{
		private final HttpRequestInitializer mCredential;

		/**
		 * Transport and Json are ignored, unlike the library's builder, which sends every request
		 * through them.
		 */
		public Builder(HttpTransport Transport, JsonFactory Json, HttpRequestInitializer Credential)
		{
			mCredential = Credential;
		}

		public Drive build()
		{
			return new Drive(mCredential);
		}
	}

	/** The signed-in account's drive; call holding the class lock. */
	private Map<String, Stored> open() throws IOException
	{
		GoogleAccountCredential Credential = mCredential instanceof GoogleAccountCredential ? (GoogleAccountCredential)mCredential : null;
		String Account = Credential != null ? Credential.getSelectedAccountName() : null;
		if (Account == null)
		{
			throw new IOException("401 Login Required");
		}
		if (!sGranted.contains(Account))
		{
			throw new UserRecoverableAuthIOException(new Intent("com.google.android.gms.auth.AUTHORIZE")
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, Account)
				.putExtra("scope", Credential.getScope()));
		}
		Map<String, Stored> Files = sDrives.get(Account);
		if (Files == null)
		{
			Files = new LinkedHashMap<>();
			sDrives.put(Account, Files);
		}
		return Files;
	}

	private Stored find(String Id) throws IOException
	{
		Stored S = open().get(Id);
		if (S == null)
		{
			throw new IOException("404 File not found: " + Id);
		}
		return S;
	}

	private static File copy(File F)
	{
		java.util.List<ParentReference> Parents = null;
		if (F.getParents() != null)
		{
			Parents = new ArrayList<>();
			for (ParentReference P : F.getParents())
			{
				Parents.add(new ParentReference().setId(P.getId()));
			}
		}
		return new File().setId(F.getId()).setTitle(F.getTitle()).setOriginalFilename(F.getOriginalFilename())
			.setDescription(F.getDescription()).setMimeType(F.getMimeType()).setDownloadUrl(F.getDownloadUrl())
			.setParents(Parents);
	}

	private static byte[] read(ByteArrayContent Content) throws IOException
	{
		return Content.getInputStream().readAllBytes();
	}

	/** Answers GETs of the download URLs of this account's files with their stored bytes. */
	public HttpRequestFactory getRequestFactory()
	{
		// Only URLs matching DOWNLOAD are answered, from the stored bytes, and nothing goes over
		// the network.
		return new HttpRequestFactory()
		{
			@Override
			protected InputStream fetch(GenericUrl Url) throws IOException
			{
				Matcher M = DOWNLOAD.matcher(Url.build());
				if (!M.matches())
				{
					throw new IOException("404 Not Found: " + Url);
				}
				synchronized (Drive.class)
				{
					return new ByteArrayInputStream(find(M.group(1)).Data);
				}
			}
		};
	}

	public About about()
	{
		return new About();
	}

	public class About
	{
		public Get get()
		{
			return new Get();
		}

		public class Get
		{
			public com.google.api.services.drive.model.About execute() throws IOException
			{
				synchronized (Drive.class)
				{
					open();
					// The library's About carries many fields; this one holds only the selected
					// account name.
					return new com.google.api.services.drive.model.About().setName(((GoogleAccountCredential)mCredential).getSelectedAccountName());
				}
			}
		}
	}

	public Files files()
	{
		return new Files();
	}

	public class Files
	{
		public List list()
		{
			return new List();
		}

		public Get get(String Id)
		{
			return new Get(Id);
		}

		public Insert insert(File Meta, ByteArrayContent Content)
		{
			return new Insert(Meta, Content);
		}

		public Update update(String Id, File Meta, ByteArrayContent Content)
		{
			return new Update(Id, Meta, Content);
		}

		public class List
		{
			private String mQ;
			private String mPageToken;

			public List setQ(String Q)
			{
				mQ = Q;
				return this;
			}

			public List setPageToken(String Token)
			{
				mPageToken = Token;
				return this;
			}

			public String getPageToken()
			{
				return mPageToken;
			}

			/** One page of the files whose parents include the folder named in the query. */
			public FileList execute() throws IOException
			{
				String Parent = null;
				if (mQ != null)
				{
					// Only the single form "'id' in parents" is accepted, and any other query
					// gives a 400 IOException, although Drive's query language has many more
					// terms.
					Matcher M = IN_PARENTS.matcher(mQ);
					if (!M.matches())
					{
						throw new IOException("400 Invalid query: " + mQ);
					}
					Parent = M.group(1);
				}
				java.util.List<File> Found = new ArrayList<>();
				synchronized (Drive.class)
				{
					for (Stored S : open().values())
					{
						boolean In = Parent == null;
						for (int i = 0; !In && S.Meta.getParents() != null && i < S.Meta.getParents().size(); ++i)
						{
							In = Parent.equals(S.Meta.getParents().get(i).getId());
						}
						if (In)
						{
							Found.add(copy(S.Meta));
						}
					}
				}
				int Start;
				try
				{
					Start = mPageToken == null || mPageToken.isEmpty() ? 0 : Integer.parseInt(mPageToken);
				}
				catch (NumberFormatException e)
				{
					Start = -1;
				}
				if (Start < 0 || Start > Found.size())
				{
					throw new IOException("400 Invalid page token: " + mPageToken);
				}
				int End = Math.min(Start + PAGE_SIZE, Found.size());
				return new FileList().setItems(new ArrayList<>(Found.subList(Start, End)))
					.setNextPageToken(End < Found.size() ? String.valueOf(End) : null);
			}
		}

		public class Get
		{
			private final String mId;

			Get(String Id)
			{
				mId = Id;
			}

			public File execute() throws IOException
			{
				synchronized (Drive.class)
				{
					return copy(find(mId).Meta);
				}
			}
		}

		public class Insert
		{
			private final File mMeta;
			private final ByteArrayContent mContent;

			Insert(File Meta, ByteArrayContent Content)
			{
				mMeta = Meta;
				mContent = Content;
			}

			/** Stores a new file under a new id; originalFilename is the title. */
			public File execute() throws IOException
			{
				Stored S = new Stored();
				S.Data = read(mContent);
				synchronized (Drive.class)
				{
					Map<String, Stored> Files = open();
					String Id = "file" + (++sNextId);
					S.Meta = copy(mMeta).setId(Id).setOriginalFilename(mMeta.getTitle()).setDownloadUrl(String.format(DOWNLOAD_URL, Id));
					Files.put(Id, S);
					return copy(S.Meta);
				}
			}
		}

		public class Update
		{
			private final String mId;
			private final File mMeta;
			private final ByteArrayContent mContent;

			Update(String Id, File Meta, ByteArrayContent Content)
			{
				mId = Id;
				mMeta = Meta;
				mContent = Content;
			}

			/** Replaces the file's content and metadata; id, original name and URL stay. */
			public File execute() throws IOException
			{
				byte[] Data = read(mContent);
				synchronized (Drive.class)
				{
					Stored S = find(mId);
					File M = S.Meta;
					M.setTitle(mMeta.getTitle()).setDescription(mMeta.getDescription()).setMimeType(mMeta.getMimeType())
						.setParents(copy(mMeta).getParents());
					S.Data = Data;
					return copy(M);
				}
			}
		}
	}
}
