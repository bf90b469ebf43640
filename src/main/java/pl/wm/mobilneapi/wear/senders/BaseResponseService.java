/*
 * Runs as a started service that answers requests arriving as a path and a message in the start
 * intent's extras, and sends each reply through SendingTask using the shared GoogleApiClient.
 * onCreate builds and connects that client with the location and wearable APIs. Once it is
 * connected, onConnected asks for location updates, which keep currentLocation up to date for
 * navigation replies. fetch sends each path to a protected handler that subclasses can override;
 * the settings and activity handlers do nothing here.
 */
package pl.wm.mobilneapi.wear.senders;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Wearable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import pl.wm.mobilneapi.Configuration;
import pl.wm.mobilneapi.DatabaseHelper;
import pl.wm.mobilneapi.util.Versions;
import pl.wm.mobilneapi.wear.helpers.MessageParser;

public class BaseResponseService extends Service implements   GoogleApiClient.ConnectionCallbacks,
		LocationListener {
	protected static final String TAG = "FetchService";

	/**
	 * Sent as the reply when there is no location fix yet or an image could not be produced.
	 */
	protected static final String EMPTY = "";

	protected GoogleApiClient mGoogleApiClient;
	
	protected Location currentLocation;
	
	/**
	 * Update interval in milliseconds and smallest displacement in metres, both passed to the
	 * LocationRequest in onConnected.
	 */
	private static final long INTERVAL = 5000;
	private static final int DISPLACEMENT = 5;
	
	/**
	 * Intent extra keys read by onStartCommand.
	 */
	public static final String PATH = "path";
	public static final String MESSAGE = "message";
	
    @Override
    public void onCreate() {
		super.onCreate();
		Log.v(TAG, "onCreate()");		

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApiIfAvailable(LocationServices.API)
				.addApiIfAvailable(Wearable.API)
				.addConnectionCallbacks(this)
				.build();
        mGoogleApiClient.connect();
        
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "onStartCommand()");
		// Requests are handled only when the intent has extras; the return value is the base class
		// result either way.
		if ((intent != null) && (intent.getExtras() != null)) {
			fetch(intent.getStringExtra(PATH), intent.getStringExtra(MESSAGE));
			return super.onStartCommand(intent, flags, startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	/**
	 * A null path makes the String switch throw NullPointerException, and paths not listed are
	 * silently ignored.
	 */
	protected void fetch(String path, String message) {
		Log.v(TAG, "Task started successfully");
		switch (path) {
		case "/text":
			onTextRequest(message);
			break;
		case "/activity":
			onActivityRequest(message);
			break;
		// The same "/nagivation" spelling is used for both the request and the reply path, so the
		// other side must send and listen on it exactly.
		case "/nagivation":
			onNavigationRequest();
			break;
		case "/database":
			// The message must be the watch's database version as an integer; otherwise
			// NumberFormatException escapes fetch.
			onDBRequest(Integer.parseInt(message));
			break;
		case "/image":
			onImageRequest(MessageParser.ImageInfoFromString(message));
			break;
		case "/settings":
			onSettingsRequest();
			break;
		}
	}

	protected void onTextRequest(String message){
		sendData("/text", "Reply to: " + message);
	}
	
	protected void onSettingsRequest(){
		
	}
	
	protected void onActivityRequest(String message){
		
	}
	
	protected void onNavigationRequest(){
        
        // Replies with "latitude,longitude", e.g. "52.1,21.0", or with EMPTY before the first
        // location update arrives.
        sendData("/nagivation", currentLocation == null
                ? EMPTY
                : (currentLocation.getLatitude() + "," + currentLocation.getLongitude()));
	}
	
	/**
	 * Sends the whole database file only when the phone's version is newer. For example, mobile 5
	 * and watch 3 sends "5:" followed by the encoded file bytes. With equal or lower versions
	 * nothing is sent, and the watch gets no reply.
	 */
	protected void onDBRequest(int watchVersion){
		Configuration conf = new Configuration.Builder(BaseResponseService.this).create();
		int mobileVersion = Versions.getDatabaseVersion(conf.getDatabaseName());
		
		if (mobileVersion > watchVersion){
			Log.d(TAG, "New database available.");
			
			new DatabaseHelper(conf);
			File dbFile = new File(DatabaseHelper.getDbPath(BaseResponseService.this) + conf.getDatabaseName() + ".sqlite");
			
			try
			  {
				  if (dbFile.exists()){
					  FileInputStream fis = new FileInputStream(dbFile);
					  byte[] fileData = new byte[(int) dbFile.length()];
					  fis.read(fileData);
					  fis.close();
					  sendData("/database", MessageParser.stringToBytes((mobileVersion + ":" + MessageParser.bytesToString(fileData))));
				  }
			  }
			  catch(Exception e){
				  e.printStackTrace();
			  }
		} else{
			Log.d(TAG, "Database is up to date.");
		}
	}
	
	/**
	 * Loads the image at the requested URL, scales it to the requested width and height,
	 * compresses it to JPEG at quality 90, and replies "id:encoded bytes" on "/image". A failed
	 * load, a null bitmap and a cancelled load all reply EMPTY on the same path.
	 */
	protected void onImageRequest(final MessageParser.ImageInfo imageInfo) {
		ImageLoader.getInstance().loadImage(imageInfo.getUrl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onImageFailed();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					onImageFailed();
				} else {
					Bitmap img = Bitmap.createScaledBitmap(loadedImage, imageInfo.getWidth(), imageInfo.getHeight(), true);
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					img.compress(Bitmap.CompressFormat.JPEG, 90, blob);
					
					byte[] ret = blob.toByteArray();
					String response = Long.toString(imageInfo.getId()) + ":" + MessageParser.bytesToString(ret);
					sendData("/image", MessageParser.stringToBytes(response));
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				onImageFailed();
			}
			
			private void onImageFailed() {
				sendData("/image", EMPTY);				
			}
		});
	}
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy()");
		// Disconnects only an existing, connected client; onDestroy can run before the connection
		// completes.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		
	}

    /**
     * Each call starts a new SendingTask, and there is one overload for text payloads and one for
     * raw byte payloads.
     */
    protected void sendData(String name, String message){
		new SendingTask(mGoogleApiClient, name, message).execute();
	}
	
    protected void sendData(String name, byte[] data){
		new SendingTask(mGoogleApiClient, name, data).execute();
    }

	@Override
	public void onLocationChanged(Location location) {
		// Null updates are ignored, so the last known fix is kept.
		if (location != null) {
			Log.d(TAG, location.getLatitude() + " " + location.getLongitude());
			currentLocation = location;
		}
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.v(TAG, "onConnected()");
		// Asks for high-accuracy fixes every 5 seconds that have moved at least 5 metres.
		LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement(DISPLACEMENT).setInterval(INTERVAL).setFastestInterval(INTERVAL);
        // Either location permission is enough; with neither, no updates are requested and
        // navigation replies stay EMPTY.
        if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				||
				ActivityCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this).setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result status) {
                            // The outcome is only logged and is not retried.
                            if (status.getStatus().isSuccess()) {
                                Log.d(TAG, "Successfully requested location updates");
                            } else {
                                Log.e(TAG,
                                        "Failed in requesting location updates");
                            }
                        }
                    });
        }
		
	}
}
