/*
 * Takes a one-off location reading for a caller that builds it directly with a context. The
 * constructor runs getLocation, which needs fine or coarse permission. It records which of the GPS
 * and network providers are on, takes the network provider's last known fix, and asks GPS only
 * when that gives nothing. It also registers itself for updates, but its listener methods are
 * empty, so only last known fixes are ever returned. Callers check isProviderAvailable before
 * reading a location.
 */
package com.eldazo.scanner.api.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class LocationTracker extends Service implements LocationListener
{
	/**
	 * System services are looked up through this context.
	 */
	private Context             context;
	
    protected LocationManager 	locationManager;
    
    boolean 					gpsEnabled 			= false;
    boolean 					networkEnabled 		= false;
    /**
     * Set to true once either provider is found enabled with permission granted; the shown code
     * never resets it.
     */
    boolean 					providerAvailable 	= false;
    
    Location 					lastLocation;
    double 						latitude; // latitude
    double 						longitude; // longitude
    

    public LocationTracker(Context context)
    {
		this.context = context;
		this.getLocation();
    }

    private boolean hasLocationPermission()
    {
        return ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the chosen fix, or null when permission is missing, no provider is on, or no
     * provider has a last known fix. Exceptions are logged, and whatever fix was stored so far is
     * returned. Each call registers for updates again.
     */
    @SuppressLint("MissingPermission")
	public Location getLocation()
    {
    	try
        {
    		// Without either location permission, nothing is queried and the flags keep their
    		// earlier values.
    		if (this.hasLocationPermission())
            {
    			this.locationManager 	= (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
 
                // getting GPS status
                this.gpsEnabled 		= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
                // getting network status
                this.networkEnabled 	= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
                // Check at least one kind of provider is enabled
                if (!this.gpsEnabled && !this.networkEnabled)
                {
                    // no provider is enabled
                } 
                else
                {
                    this.providerAvailable = true;
                    
                    // First get location from Network Provider
                    if (this.networkEnabled)
                    {
                    	this.lastLocation	= this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    	// Updates are requested no more often than every 60000 ms or 10 m of
                    	// movement; the callback ignores them.
                    	this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                60000L,
                                10.0F, this);
                    	
                        if (this.locationManager != null)
                        {
                        	this.lastLocation	= this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (this.lastLocation != null)
                            {
                            	this.latitude = this.lastLocation.getLatitude();
                            	this.longitude = this.lastLocation.getLongitude();
                            }
                        }
                    }
                   
                }
 
                // if GPS Enabled get lat/long using GPS Services
                if (this.gpsEnabled && lastLocation == null)
                {
                	// GPS is tried only when the network provider is off or gave no fix.
                	this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            60000L,
                            10.0F, this);
                    
                    if (this.locationManager != null)
                    {
                    	this.lastLocation	= this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null)
                        {
                        	this.latitude = lastLocation.getLatitude();
                        	this.longitude = lastLocation.getLongitude();
                        }
                    }
                } 

            }
        }
        catch (Exception ex)
        {
            Log.e("GpsTrackerListener", ">>>>>>>>>>>>>>>>>>>>GPS ERROR: " + ex.toString());
        }
 
        return this.lastLocation;
    }

    /**
     * Function to check if a location provider is enabled
     * @return boolean
     * */
    public boolean isProviderAvailable()
    {
        return this.providerAvailable;
    }

    
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * The update callbacks are empty, so the tracker never refreshes its stored location.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

}
