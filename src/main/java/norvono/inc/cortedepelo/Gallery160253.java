package norvono.inc.cortedepelo;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Basic RecyclerView based image gallery activity
 */
public class Gallery160253 extends AndromoActivity implements ItemClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;
	int pendingRequestCode;

	/**
	 * Fixed at class load. Turning wallpaper off also hides the menu entry, and with sharing on
	 * the context menu is always registered.
	 */
	private static final boolean wallpaperEnabled;
	private static final boolean shareEnabled;
	private static final AndromoActivity.ThemeChecker themeChecker;

	// static block to initialize static final members
	static {
		wallpaperEnabled = !DebugUtils.isWallpaperDisabled();
		shareEnabled = true;
		themeChecker = new AndromoActivity.ThemeChecker();
	}

	// the category, and the variables for setting/resetting the wallpaper
	int categoryId = -1;
	private int unusedIndex = -1;
	private boolean wallpaperPending = false;

	// broadcast receiver for wallpaper changes
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	// variables for the RecyclerView
	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutType = 1;
	private int selectedItemId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// call super
		super.onCreate(savedInstanceState);

		// register broadcast receiver
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(wallpaperReceiver, filter);

		// resolve the category once
		if (this.categoryId == -1) {
			this.categoryId = CategoryResolver.resolve(this);
		}

		// set toolbar title
		this.setToolbarTitle(R.string.Gallery160253_activity_title);

		// setup RecyclerView
		this.recyclerView = this.findViewById(R.id.recycler);

		if (recyclerView != null) {
			// get maximum number of columns
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// Columns are at most a third of the shorter screen side. The count is rounded up and
			// the width recomputed so the columns fill the screen width exactly. For example,
			// 1000x1600 gives min(333, 533) = 333, then 1000/333 = 3, which is less than 3.003, so
			// 4 columns of 1000/4 = 250; 1920x1080 gives 360, then 6 columns of 320.
			columnWidth = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			if (spanCount < ((double) display.getWidth())
					/ ((double) columnWidth)) {
				spanCount = spanCount + 1;
			}
			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			// choose the layout manager
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			this.recyclerView.setLayoutManager(this.layoutManager);

			// specify an adapter
			adapter = new ThumbnailAdapter(this, columnWidth, this);

			// add item decoration for grid
			if (layoutType == 1) {
				// Spacing is added only in grid mode. The linear layout gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this,
						4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		AdBannerHelper.loadBanner(this,
				this.findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery160253_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return themeChecker.isTheme(this, "material");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setContentView() {
		// set the content View
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unregister broadcast receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// start loading or reloading the ad
		AdBannerHelper.loadBanner(this,
				this.findViewById(R.id.contentAdLayout));
	}

	// method to copy assets to photo library
	private Uri copyImageToPictures(int position, boolean isWallpaper) {
		Uri targetUri = null;

		String assetPath = getPhotoPath(position);

		// An empty path means the array has no file for this index. Nothing is copied, and null is
		// returned.
		if (assetPath != "") {
			Uri fileUri = Uri.parse(assetPath);

			if (fileUri != null) {
				// get filename
				String photoFileName = fileUri.getLastPathSegment();

				// prepare filename
				String fileName = photoFileName;
				// The extension keeps its leading dot: "a.png" gives ".png". A name without a dot
				// makes lastIndexOf return -1, and substring then throws.
				String fileExtension = photoFileName.substring(photoFileName
						.lastIndexOf("."));

				if (isWallpaper) {
					// use wallpaper filename
					fileName = "wallpaper";
					fileExtension = ".jpg";

					if (photoFileName != null && !"".equals(photoFileName)) {
						fileExtension = photoFileName.substring(photoFileName
								.lastIndexOf("."));
					}
				} else if (photoFileName == null || "".equals(photoFileName)) {
					// use generic filename
					fileName = "image";
					fileExtension = ".jpg";
				} else {
					// use filename from path
					fileName = photoFileName;
				}

				// determine directory
				File targetDir = null;
				// Both branches end up in a "Cortes de Cabello" folder under the public Pictures
				// directory. Only the older branch builds the path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// use public API
					targetDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Cortes de Cabello");
				} else {
					// use hard coded path
					targetDir = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Cortes de Cabello");
				}

				// create directory if it does not exist
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}

				// get the absolute path
				String absolutePath = targetDir.getAbsolutePath();

				// determine URI
				String uri = null;
				if (absolutePath != null) {
					uri = uniqueFileUri(absolutePath, fileName, fileExtension);
				}

				// copy the file to the target location
				if (uri != null) {
					targetUri = Uri.parse(uri);

					if (targetUri != null) {
						File targetFile = new File(targetUri.getPath());

						if (targetFile != null) {
							try {
								// AssetManager.openFd works only for assets stored uncompressed in
								// the package; otherwise it throws. The exception is caught here,
								// any partial copy is deleted, and targetUri is still returned, so
								// the caller finds no file and reports the failure.
								copyAsset(getResources().getAssets()
										.openFd(assetPath), targetFile);

								// scan the file to update the gallery
								Intent mediaScanIntent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										targetUri);
								// The scan makes the copied file appear in gallery apps and in the
								// MediaStore lookup used afterwards.
								sendBroadcast(mediaScanIntent);
							} catch (IOException e) {
								e.printStackTrace();
								targetFile.delete();
							}
						}
					}
				}
			}
		}

		return targetUri;
	}

	// method to find a URI pointing to a local file
	private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
		// Returns the MediaStore row whose DATA column equals the file path. A row is inserted
		// only when none exists and the file is on disk. Otherwise null is returned.
		String absolutePath = null;
		Uri destinationUri = null;
		boolean found = false;
		Cursor query = null;

		// get absolute file path
		absolutePath = mediaFile.getAbsolutePath();

		// try to find the media in database
		// get specific row using DATA in <projection>
		query = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { absolutePath }, null);

		// get the media on the returned row
		if (query != null) {
			// Only the first matching row is used if the path appears more than once.
			if (query.moveToFirst()) {
				// the row exists in the table, get the imageUri
				int id = query.getInt(query
						.getColumnIndex(MediaStore.MediaColumns._ID));
				destinationUri = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
				found = true;
			}
			query.close();
		}

		// check if the image file exists
		if ((!found) && (mediaFile.exists())) {
			// copy image to the media database
			// create a new resolver to insert new values in media database
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, absolutePath);

			// store the image URI in the media database
			destinationUri = context
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
		}

		return destinationUri;
	}

	// method to get a unique URI pointing to a local file name
	private static String uniqueFileUri(String directory, String fileName,
			String extension) {
		String counter = "";

		File file = new File(directory, fileName + extension);

		// adjust counter if file exists
		int count = 0;
		// Appends 1, 2, 3... until the name is free. For example, with wallpaper.jpg and
		// wallpaper1.jpg present, the result ends in wallpaper2.jpg, so earlier copies are never
		// overwritten.
		while (file.exists()) {
			count = count + 1;
			counter = "" + count;

			file = new File(directory, fileName + counter + extension);
		}

		// return path with appended counter
		return "file://" + directory + File.separator + fileName + counter
				+ extension;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams. Any IOException is logged and rethrown to the
	 * caller.
	 */
	private static void copyAsset(AssetFileDescriptor source, File dest)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			byte[] buffer = new byte[8192];
			int bytesRead;

			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException ex) {
			ex.printStackTrace();

			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

				throw e;
			}
		}
	}

	private String getPhotoPath(int position) {
		String assetPath = "";

		String[] photoFiles = getResources().getStringArray(
				R.array.Gallery160253_photo_files);

		// position must be a valid index into the array. An empty entry yields an empty path, and
		// callers then do nothing.
		if (!"".equals(photoFiles[position])) {
			assetPath = "Gallery160253/gallery_4/" + photoFiles[position];
		}

		return assetPath;
	}

	/**
	 * Below API 9, unless attaching is forced, the asset stream is set directly. Otherwise the
	 * image is copied to Pictures and offered to a wallpaper app chooser.
	 */
	private void setWallpaper(int position) {
		// check if wallpaper is enabled
		if (wallpaperEnabled) {
			// on old OS versions set the asset directly unless attaching is
			// forced
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperFallbackHelper.prefersChooser()) {
				// directly set the asset as wallpaper

				String assetPath = getPhotoPath(position);

				if (assetPath != "") {
					try {
						// set pending wallpaper flag
						wallpaperPending = true;

						InputStream wallpaperStream = getResources().getAssets().open(assetPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(wallpaperStream);
						} finally {
							wallpaperStream.close();
						}

						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
						// reset pending wallpaper flag
						wallpaperPending = false;

						// failed to set wallpaper
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				// attach asset to media library and ask user to set it as
				// wallpaper
				attachWallpaper(position);
			}
		}
	}

	private void attachWallpaper(int position) {
		// check if wallpaper is enabled
		if (wallpaperEnabled) {
			String assetPath = getPhotoPath(position);

			if (assetPath != "") {
				// wallpaperEnabled is always true inside this branch, so the copy is always named
				// "wallpaper" plus the asset's extension.
				Uri copyUri = copyImageToPictures(position, wallpaperEnabled);
				File localFile = new File(copyUri.getPath());

				// get media store URI of the image
				Uri imageUri = findOrInsertMediaUri(this, localFile);

				if (imageUri != null) {
					// get wallpaper type (default: image/*)
					String wallpaperType = "image/*";

					// prepare intent for attaching file
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, wallpaperType);
					intent.putExtra("mimeType", wallpaperType);
					// The grant flags let the chosen app read and write the MediaStore URI without
					// its own storage permission.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// create chooser
					Intent chooser = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as a separate task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					this.getActivityTitleForAnalytics();

					try {
						// launch wallpaper app chooser
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// Fallback order when no app accepts ATTACH_DATA: first the helper's own
						// fallback, otherwise setting the asset stream directly.
						if (WallpaperFallbackHelper.hasFallback()) {
							// use built-in fallback
							WallpaperFallbackHelper.showFallback(this);
						} else {
							try {
								// directly set the asset as wallpaper
								if (assetPath != "") {
									try {
										// set pending wallpaper flag
										wallpaperPending = true;

										InputStream wallpaperStream = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(wallpaperStream);
										} finally {
											wallpaperStream.close();
										}

										this.getActivityTitleForAnalytics();
									} catch (IOException ioException) {
										// reset pending wallpaper flag
										wallpaperPending = false;

										// failed to set wallpaper
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
									}
								}
							} catch (NullPointerException nullPointerException) {
								// ignored
							}
						}
					}
				} else {
					// failed to set wallpaper
					Toast.makeText(this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	@Override
	public void openContent(int index) {
		try {
			// The content activity is looked up by name. If the class is absent, the click does
			// nothing.
			Class cls = Class.forName(
					"norvono.inc.cortedepelo.Gallery160253_Content");
			Intent i = new Intent(this, cls);
			// CLEAR_TOP reuses an existing content activity in the back stack instead of stacking
			// another one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", index);
			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
	}

	// customized ViewHolder for the RecyclerView
	public static final class ThumbnailViewHolder extends
			RecyclerView.ViewHolder implements OnClickListener,
			OnCreateContextMenuListener {
		// variable for ImageView
		ImageView thumbnail = null;

		private ItemClickListener itemClickListener;

		public ThumbnailViewHolder(View itemView, int thumbnailSize,
				ItemClickListener clickListener) {
			super(itemView);

			this.itemClickListener = clickListener;

			itemView.setOnClickListener(this);

			// register context menu
			if (wallpaperEnabled || shareEnabled) {
				itemView.setOnCreateContextMenuListener(this);
			}

			thumbnail = itemView.findViewById(R.id.thumbnail);

			if (thumbnail != null) {
				// resize image container according to the layout size
				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
						thumbnailSize, thumbnailSize));
			}
		}

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				// getAdapterPosition returns -1 (NO_POSITION) while the adapter is changing. That
				// value is passed on unchanged.
				int position = getAdapterPosition();
				itemClickListener.openContent(position);
			}
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View view,
				ContextMenuInfo menuInfo) {
			// retrieve item ID
			int itemId = getAdapterPosition();

			// add context menu title
			menu.setHeaderTitle(R.string.photo_context_menu_title);

			// add a group with "Set as wallpaper" command
			if (wallpaperEnabled) {
				// The item id is the adapter position and the group picks the action: 1 is
				// wallpaper, 3 is share. onContextItemSelected switches on these same group
				// numbers and ignores item id -1.
				menu.add(1, itemId, 0,
						R.string.photo_context_menu_wallpaper);
			}

			// add a group with "Share" command
			if (shareEnabled) {
				menu.add(3, itemId, 0,
						R.string.photo_context_menu_share);
			}
		}
	}

	// the RecyclerView adapter
	public static final class ThumbnailAdapter extends
			RecyclerView.Adapter<ThumbnailViewHolder> {
		// adapter members
		private final LayoutInflater inflater;
		private int thumbnailSize;
		private ItemClickListener itemClickListener;

		// ImageLoader
		private ImageCache imageLoader = null;

		// array of photo index URLs
		String[] photoFiles;

		// photo index resource
		int photoIndexArrayRes = R.array.Gallery160253_photo_index_files;

		// resources
		Resources resources;

		@Override
		public int getItemCount() {
			// The count comes from the photo index array, but clicks and menu actions look up the
			// same position in Gallery160253_photo_files. Both arrays must have the same length
			// and order.
			return photoFiles.length;
		}

		public ThumbnailAdapter(Context context, int thumbnailSize,
				ItemClickListener clickListener) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageCache.getInstance(context);

			// set up resources
			this.resources = context.getResources();

			// get photo files
			this.photoFiles = resources.getStringArray(this.photoIndexArrayRes);

			this.thumbnailSize = thumbnailSize;

			this.itemClickListener = clickListener;
		}

		@Override
		public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
			// The tag records which path the view is waiting for. On a cache hit the image is set
			// at once and the tag is cleared.
			if (holder != null && holder.thumbnail != null) {
				// build photo URL
				String photoPath = "Gallery160253/gallery_4/" + this.photoFiles[position];

				// start asynchronous image loading
				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, photoPath);

				// set the tag to be able to identify the correct image loader
				// when the download has finished
				holder.thumbnail.setTag(photoPath);

				// try to get the cached image
				BitmapDrawable cachedBitmap = this.imageLoader.loadDrawable(photoPath, loadTask);

				if (cachedBitmap != null) {
					// set the cached image
					holder.thumbnail.setImageDrawable(cachedBitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// create a new view
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			// customized ViewHolder
			return new ThumbnailViewHolder(view, thumbnailSize,
					itemClickListener);
		}
	}

	// context menu implementation
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// handle menu selection
		int itemId = item.getItemId();

		// handle menu only if an id was passed
		if (itemId != -1) {
			String assetPath = "";
			switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper
				// check if wallpaper actions are enabled
				if (wallpaperEnabled) {
					// set pending request code
					pendingRequestCode = 2;
					// The position is kept because the permission result arrives later in
					// onRequestPermissionsResult. The request code 2 must match the case there.
					selectedItemId = itemId;

					if (ContextCompat.checkSelfPermission(
							this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// request permission for writing external storage
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Show permission explanation dialog
							String permissionExplanation = this
									.getString(R.string.file_save_permission_request);

							// callback on click handling
							DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface permissionsDialog,
										int permissionsClicked) {
									// Only the OK button requests the permission. Cancel simply
									// closes the dialog.
									switch (permissionsClicked) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
												.requestPermissions(
														Gallery160253.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														pendingRequestCode);
										break;
									}
								}
							};

							// Create an alert dialog
							AlertDialog permissionsDialog = null;

							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
									this);
							dialogBuilder.setMessage(permissionExplanation)
									.setPositiveButton(android.R.string.ok, buttonListener)
									.setNegativeButton(android.R.string.cancel,
											buttonListener);

							permissionsDialog = dialogBuilder.create();

							// show the permissions dialog
							permissionsDialog.show();
						} else {
							// directly ask the user to allow saving files to
							// external storage
							ActivityCompat
									.requestPermissions(
											this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											2);

						}
					} else {
						// set the selected image as wallpaper
						setWallpaper(selectedItemId);
					}
				}

				break;
			// No menu item uses group 2, so it is consumed without action.
			case 2:
				break;
			case 3:
				// Share photo
				// check if action is enabled
				if (shareEnabled) {
					// share intent
					Intent shareIntent = null;

					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);

						shareIntent.setType("image/jpeg");

						assetPath = getPhotoPath(itemId);

						if (assetPath != "") {
							// The shared stream is a URI on the app's asset provider, built from
							// the asset path. Its type is always declared as image/jpeg.
							shareIntent.putExtra(
									Intent.EXTRA_STREAM,
									Uri.parse("content://norvono.inc.cortedepelo.provider.FileAssetProvider/"
											+ assetPath));

							shareIntent = Intent.createChooser(shareIntent,
									this.getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}

					// start the share activity
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}

				break;
			default:
				// if we got here, the user's action was not recognized
				// invoke the superclass to handle it
				return super.onContextItemSelected(item);
			}

			// Groups 1 to 3 report the item as handled even when the action was disabled.
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	// class for wallpaper change receiver
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any wallpaper change while the flag is set counts as success. The flag is then
			// cleared so only one toast is shown.
			if (wallpaperPending) {
				// display message
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();

				// reset pending wallpaper flag
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissionArray, int[] resultArray) {
		// check for permission grant result
		switch (requestCode) {
		// The result arrays are empty when the request was interrupted, so the length is checked
		// before reading the first result.
		case 2:
			// check if user has granted the requested permission
			if (resultArray.length > 0
					&& resultArray[0] == PackageManager.PERMISSION_GRANTED) {
				// set the selected image as wallpaper
				setWallpaper(selectedItemId);
			}

			break;
		default:
			// leave the default action
			super.onRequestPermissionsResult(requestCode, permissionArray, resultArray);
			break;
		}
	}
}
