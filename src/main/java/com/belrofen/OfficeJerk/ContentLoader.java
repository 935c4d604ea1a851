/*
 * Downloads two optional zip bundles, posters and extras, from a content server through Retrofit
 * and unpacks them into a content directory, which getFileHandle checks before falling back to
 * packaged internal files. Each request sends the Last-Modified value saved in the activity's
 * preferences after the previous download as If-Modified-Since, so an unchanged bundle can come
 * back as 304. Posters are unzipped into a tmp folder and then moved over the existing files;
 * extras are unzipped straight into the content directory. Results and progress reach the Listener
 * only through the Handler made in the constructor, and the loading flag spans one extras fetch
 * from its start to its final result.
 */
package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public class ContentLoader {
  /**
   * Callbacks run through the loader's Handler. A poster fetch ends in one of posterReady,
   * posterFailed or posterNotAvailable. An extras fetch ends in contentNotAvailable, in
   * contentFailed after a network failure, or in contentAvailable followed by progress calls and
   * then contentReady or contentFailed.
   */
  public interface Listener {
    public void posterReady();

    public void posterFailed();

    public void posterNotAvailable();

    public void contentNotAvailable();

    public void contentAvailable();

    public void contentDownloadProgress(float progress);

    public void contentExtractProgress(float progress);

    public void contentReady();

    public void contentFailed();
  };

  private static final String LOG_TAG = "OJ CL";

  private static final String POSTER_FILENAME = "Posters.bundle.zip";
  private static final String CONTENT_BUCKET = "OJHEDroid";
  private static final String CONTENT_VERSION = "1.4";
  /**
   * Preference keys holding the server's Last-Modified header from the last completed download of
   * each bundle; they are read back and sent as If-Modified-Since.
   */
  private static final String LAST_POSTER_DOWNLOAD_DATE = "posterLastDownloadDate";
  private static final String LAST_EXTRAS_DOWNLOAD_DATE = "extrasLastDownloadDate";

  private static final String HEADER_LAST_MOD = "Last-Modified";
  private static final String HEADER_IF_MOD = "If-Modified-Since";

  // extracted bytes between two progress updates
  private static final long PROGRESS_PERIOD_BYTES = 65536L;

  private Activity activity;
  /**
   * Target of both downloads and extraction, and the first place getFileHandle looks for a file.
   */
  private File contentDirectory;
  private Handler handler;
  private Listener listener;
  /**
   * When null, fetchExtras reports contentNotAvailable without any network call.
   */
  private String extrasFilename;
  private String posterFilename;
  /**
   * Volatile so that a read from another thread sees the latest value written by the callbacks.
   */
  private volatile boolean loading;

  /**
   * Defaults to no extras bundle, the standard poster zip name and the app's files directory.
   */
  public ContentLoader(Activity activity, Listener listener) {
    this(activity, listener, null, POSTER_FILENAME, null);
  }

  /**
   * The extras zip is fetched by fetchExtras() and extracted into the content directory; a null
   * content directory means the app's files directory.
   */
  public ContentLoader(Activity activity, Listener listener, String extrasFilename, String posterFilename, File contentDir) {
    this.activity = activity;
    this.extrasFilename = extrasFilename;
    this.posterFilename = posterFilename;

    this.contentDirectory = contentDir != null ? contentDir : activity.getApplicationContext().getFilesDir();
    if (!contentDirectory.exists()) {
      contentDirectory.mkdirs();
    }
    Trace.i(LOG_TAG, "Content directory: " + contentDirectory);

    // new Handler() binds to the Looper of the calling thread, so the constructor must run on a
    // thread that has one.
    handler = new Handler();

    this.listener = listener;

  }

  /**
   * Prefers a downloaded copy. For example, "Posters/a.png" resolves to the content directory's
   * file when that file exists, and to the packaged internal file otherwise.
   */
  public FileHandle getFileHandle(String filename) throws NullPointerException {
    if (contentDirectory != null) {
      FileHandle fh = Gdx.files.absolute(contentDirectory.getAbsolutePath() + "/" + filename);
      if (fh.exists()) {
        return fh;
      }
    }

    return Gdx.files.internal(filename);
  }

  public void fetchPoster(Context context) {
    if (!ConnectivityUtil.isNetworkAvailable(context)) {

      // in case we don't have a network connection

      onPosterResult(false);
      return;
    }

    // interact with API since we know the network is available.

    ContentApi posterContent = ContentApi.retrofit.create(ContentApi.class);
    // Null on the first run, before any poster download has stored a date.
    String lastModDate = activity.getPreferences(Activity.MODE_PRIVATE).getString(LAST_POSTER_DOWNLOAD_DATE, null);
    Call<ResponseBody> call = posterContent.downloadPosters(lastModDate);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Trace.i(LOG_TAG, "Response Code: " + response.raw().code());

        // 304: the posters already on disk are the newest
        if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED && listener != null) {
          handler.post(new Runnable() {
            public void run() {
              listener.posterNotAvailable();
            }
          });
          return;
        }

        boolean success = false;
        if (response.isSuccessful()) {
          success = writeResponseBodyToDisk(response.body(), response.headers());
        }

        onPosterResult(success);

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        onPosterResult(false);
      }
    });

  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * Downloads the extras zip when the server has a newer one and extracts it into the content
   * directory, reporting each step to the listener. Every outcome ends in contentNotAvailable,
   * contentReady or contentFailed.
   */
  public void fetchExtras() {
    if (extrasFilename == null || !ConnectivityUtil.isNetworkAvailable(activity)) {
      onContentResult(ContentResult.NOT_AVAILABLE);
      return;
    }

    // Stays true until onContentResult receives any result other than AVAILABLE.
    loading = true;
    ContentApi extrasContent = ContentApi.retrofit.create(ContentApi.class);
    String lastModDate = activity.getPreferences(Activity.MODE_PRIVATE).getString(LAST_EXTRAS_DOWNLOAD_DATE, null);
    Call<ResponseBody> call = extrasContent.downloadExtras(extrasFilename, lastModDate);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Trace.i(LOG_TAG, "Extras response Code: " + response.raw().code());

        // 304 (nothing newer) and 404 (no extras) leave the content as it is
        if (!response.isSuccessful()) {
          onContentResult(ContentResult.NOT_AVAILABLE);
          return;
        }

        // AVAILABLE is posted before writing starts, so the listener hears contentAvailable before
        // any progress callback.
        onContentResult(ContentResult.AVAILABLE);
        boolean success = writeExtrasToDisk(response.body(), response.headers());
        onContentResult(success ? ContentResult.READY : ContentResult.FAILED);
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        Trace.e(LOG_TAG, "Extras download failed", t);
        onContentResult(ContentResult.FAILED);
      }
    });
  }

  /**
   * AVAILABLE is the only intermediate result; the other three end a fetch and clear loading.
   */
  private enum ContentResult {
    NOT_AVAILABLE, AVAILABLE, READY, FAILED
  }

  private void onContentResult(final ContentResult result) {
    if (result != ContentResult.AVAILABLE) {
      loading = false;
    }
    if (listener != null && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          switch (result) {
            case NOT_AVAILABLE:
              listener.contentNotAvailable();
              break;
            case AVAILABLE:
              listener.contentAvailable();
              break;
            case READY:
              listener.contentReady();
              break;
            default:
              listener.contentFailed();
          }
        }
      });
    }
  }

  /**
   * Streams the body to a zip file named after extrasFilename, unzips it into the content
   * directory, deletes the zip and saves the Last-Modified date. The date is only saved when every
   * step completes, so a failed attempt is requested in full next time.
   */
  private boolean writeExtrasToDisk(ResponseBody body, Headers headers) {
    try {
      File extrasZip = new File(contentDirectory, extrasFilename);
      OutputStream fos = new FileOutputStream(extrasZip);
      InputStream in = body.byteStream();
      long size = body.contentLength();
      final byte[] buf = new byte[4096];
      long read = 0;
      for (int n; (n = in.read(buf)) != -1;) {
        fos.write(buf, 0, n);
        read += n;
        // A size of zero or less means the length is unknown, and no download progress is posted.
        // Otherwise an update is posted after every read of up to 4096 bytes. For example, 250000
        // of 1000000 bytes gives 0.25.
        if (size > 0) {
          final float progress = (float) read / (float) size;
          handler.post(new Runnable() {
            public void run() {
              if (listener != null) {
                listener.contentDownloadProgress(progress);
              }
            }
          });
        }
      }
      fos.close();
      in.close();

      // extrasZip.length() becomes the denominator of the extraction progress.
      unzip(new FileInputStream(extrasZip), contentDirectory, extrasZip.length());
      extrasZip.delete();

      SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
      // Stores whatever the header holds, including null when the server sent none.
      editor.putString(LAST_EXTRAS_DOWNLOAD_DATE, headers.get(HEADER_LAST_MOD));
      editor.commit();

      return true;
    } catch (IOException e) {
      Trace.e(LOG_TAG, "Extras could not be written", e);
      return false;
    }
  }

  private void onPosterResult(final boolean success) {
    if (listener != null && handler != null) {

      // deliver the result on the thread that created this loader.
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (success) {
            listener.posterReady();
          } else {
            listener.posterFailed();
          }
        }
      });

    }
  }

  /**
   * Writes the whole poster body to a zip, empties the tmp folder, unzips into tmp and then moves
   * each top-level item into the content directory. A directory merges into an existing one of the
   * same name, and a file replaces one of the same name. Failed moves are only logged and the
   * method still returns true.
   */
  private boolean writeResponseBodyToDisk(ResponseBody body, Headers headers) {
    try {
      File posterZip = new File(contentDirectory, posterFilename);
      posterZip.createNewFile();

      OutputStream fos = new FileOutputStream(posterZip);

      IOUtils.write(body.bytes(), fos);
      fos.close();

      // in case any files happen to be left over from the last time we tried
      // to download this, clear out the temp folder.

      File tmpDirectory = createDirectory(contentDirectory, "tmp");
      for (File f : tmpDirectory.listFiles()) {
        if (!delete(f)) {
          Trace.e(LOG_TAG, "Failed to delete " + f + " during poster download");
        }
      }

      // unzip the downloaded file and put in the temp folder

      try {
        // Any exception here, including the IOException entryFile throws for a path outside tmp,
        // ends the download as failed before any existing poster is replaced.
        unzip(new FileInputStream(posterZip), tmpDirectory, posterZip.length());
      } catch (Exception e) {
        Trace.e(LOG_TAG, "Poster unzipping failed", e);
        return false;
      }

      // move the new posters into the existing posters folder

      for (File f : tmpDirectory.listFiles()) {
        File dst;
        if (f.isDirectory()) {
          dst = createDirectory(contentDirectory, f.getName());
        } else {
          dst = new File(contentDirectory, f.getName());
        }
        if (!move(f, dst))
          Trace.e(LOG_TAG, "Poster: Failed to move " + f + " to " + dst);
      }

      SharedPreferences prefs = activity.getPreferences(Activity.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // Only saved once the new posters have been moved in, so an interrupted update is downloaded
      // in full again.
      editor.putString(LAST_POSTER_DOWNLOAD_DATE, headers.get(HEADER_LAST_MOD));
      editor.commit();

      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Extracts every entry under dest. The CountingInputStream sits under the ZipInputStream, so
   * progress reflects compressed bytes consumed from the zip, compared with zipSize.
   */
  private void unzip(InputStream in, File dest, long zipSize) throws IOException {
    CountingInputStream cis = new CountingInputStream(in);
    ZipInputStream zipInputStream = new ZipInputStream(cis);
    for (ZipEntry zipEntry; (zipEntry = zipInputStream.getNextEntry()) != null;) {
      Trace.v(LOG_TAG, "Unzipping " + zipEntry.getName());
      if (zipEntry.isDirectory()) {
        // Called only for its check, so a directory entry that resolves outside dest aborts the
        // extraction; the returned File is discarded.
        entryFile(dest, zipEntry.getName());
        createDirectory(dest, zipEntry.getName());
      } else {
        File entry = entryFile(dest, zipEntry.getName());
        entry.createNewFile();

        OutputStream output = new FileOutputStream(entry);
        bufferedTransferExtract(zipInputStream, output, cis, zipSize);
        zipInputStream.closeEntry();
        output.close();
      }
    }

    zipInputStream.close();
  }

  /**
   * Rejects names that escape dest after canonicalisation. For example, with dest /files, the
   * entry "../x" resolves to /x, which neither equals /files nor starts with "/files/", so an
   * IOException is thrown.
   */
  private File entryFile(File dest, String name) throws IOException {
    File f = new File(dest, name);
    String basePath = dest.getCanonicalPath();
    String entryPath = f.getCanonicalPath();
    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
      throw new IOException("Zip entry outside of target directory: " + name);
    }
    return f;
  }

  private File createDirectory(File dest, String name) {
    File f = new File(dest, name);
    if (!f.isDirectory()) {
      f.mkdirs();
    }
    return f;
  }

  /**
   * Deletes depth-first so that each directory is already empty when its own delete runs. It still
   * tries to delete f after a child fails, and returns true only if every delete succeeded.
   */
  private boolean delete(File f) {
    boolean dirOK = true, fileOK = false;

    if (f.isDirectory()) {
      for (File ff : f.listFiles()) {
        dirOK &= delete(ff);
      }
    }
    fileOK = f.delete();

    return dirOK && fileOK;
  }

  /**
   * For a directory, moves its children one by one into dst and creates subdirectories there
   * first, so the contents merge into an existing tree; the emptied source directories stay in
   * place. The result is true only if every file rename succeeded.
   */
  private boolean move(File f, File dst) {
    if (f.isDirectory()) {
      boolean ok = true;
      for (File ff : f.listFiles()) {
        File dd = new File(dst, ff.getName());
        if (ff.isDirectory()) {
          dd.mkdir();
        }

        ok &= move(ff, dd);
      }

      return ok;
    } else {
      // Removes an existing target first so that the rename replaces it.
      if (dst.exists()) {
        dst.delete();
      }
      return f.renameTo(dst);
    }
  }

  /**
   * updatePeriod is local, so it restarts at zero for each zip entry and an entry smaller than 64
   * KiB posts no update. For example, with a 2000000-byte zip and 500000 compressed bytes
   * consumed, the posted progress is 0.25.
   */
  private void bufferedTransferExtract(InputStream from, OutputStream to, CountingInputStream cis, long fileSize) throws IOException {
    final byte[] buf = new byte[4096];
    long updatePeriod = 0;
    while (true) {
      int n = from.read(buf, 0, buf.length);
      if (n == -1) {
        break;
      }
      to.write(buf, 0, n);

      updatePeriod += n;
      if (updatePeriod >= PROGRESS_PERIOD_BYTES) {
        final float progress = (float) cis.getTotalBytesRead() / (float) fileSize;
        handler.post(new Runnable() {
          public void run() {
            if (listener != null) {
              listener.contentExtractProgress(progress);
            }
          }
        });

        updatePeriod = 0;
      }
    }
  }

  public interface ContentApi {
    // the content server's base URL is a setting; the default is the production server
    Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("officejerk.contentUrl", "http://content.example/")).build();

    /**
     * For posters this resolves to OJHEDroid/1.4/Posters.bundle.zip against the base URL.
     */
    @GET(CONTENT_BUCKET + "/" + CONTENT_VERSION + "/" + POSTER_FILENAME)
    Call<ResponseBody> downloadPosters(@Header(HEADER_IF_MOD) String lastModDate);

    @GET(CONTENT_BUCKET + "/" + CONTENT_VERSION + "/{file}")
    Call<ResponseBody> downloadExtras(@Path("file") String file, @Header(HEADER_IF_MOD) String lastModDate);
  }
}
