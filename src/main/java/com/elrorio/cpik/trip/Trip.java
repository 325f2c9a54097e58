package com.elrorio.cpik.trip;

import android.net.Uri;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotResultListener;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.guidance.Guidance;
import com.elrorio.cpik.guidance.Road;
import com.elrorio.log.ALKLog;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Functions for controlling the Copilot trip state
 */
public class Trip {
	
	/**
	 * This is null until startup() and again after shutdown(). Any async method called in those
	 * windows throws NullPointerException when it dereferences it.
	 */
	static ExecutorService m_asyncExecutor = null;

	/**
	 * Perform COPILOT specific trip startup
	 */
	public static void startup() {
		// A single worker thread runs queued add-stop calls one at a time, in the order they were
		// submitted.
		m_asyncExecutor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Perform COPILOT specific trip shutdown
	 */
	public static void shutdown() {
		try {
			if (m_asyncExecutor != null) {
				// shutdownNow interrupts the running task and returns the tasks still queued.
				// Those tasks never run, so their listeners are never called and their Futures
				// never complete normally.
				List<Runnable> notExecuted = m_asyncExecutor.shutdownNow();
				if (notExecuted.size() > 0)
					ALKLog.w( "Copilot", Integer.toString(notExecuted.size()) + " asynchronous function calls dropped from execution queue.");
				}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// The executor is cleared even if shutdownNow threw SecurityException, so a later
		// startup() creates a fresh executor.
		m_asyncExecutor = null;
	}
	
	/**
	 * Sets the active routing profile. Does nothing if CoPilot is not active or the
	 * profile is null.
	 *
	 * @param profile  The RoutingProfile object to use.
	 */
	public static void setActiveRoutingProfile(RoutingProfile profile) {
		if(!CopilotApplication.isActive()) {
			return;
		}
		if (profile == null) {
			return;
		}
		SetActiveRoutingProfile(profile);
	}
	
	/**
	 * This overload is picked by the static type of the argument. A TruckRoutingProfile passed
	 * through a RoutingProfile-typed variable goes to the other overload.
	 */
	public static void setActiveRoutingProfile(TruckRoutingProfile profile) {
		if(!CopilotApplication.isActive()) {
			return;
		}
		if (profile == null) {
			return;
		}
		SetActiveTruckRoutingProfile(profile);
	}
	
	/**
	 * Gets the active truck routing profile.
	 *
	 * @return A TruckRoutingProfile object, or null if CoPilot is not active.
	 */
	public static TruckRoutingProfile getActiveTruckRoutingProfile() {
		if(!CopilotApplication.isActive()) {
			return null;
		}
		return GetActiveTruckRoutingProfile();
	}
	
	/**
	 * Returns null when CoPilot is inactive, so callers must null-check the result.
	 */
	public static RoutingProfile getActiveRoutingProfile() {
		if(!CopilotApplication.isActive()) {
			return null;
		}
		return GetActiveRoutingProfile();
	}
	
	/**
	 * This function optimizes the order of the stops on the stop list.
	 *
	 * @param keepFinalDestination  If true, CoPilot will keep the final destination in place.
	 * 
	 * @return true if the trip was optimized, false otherwise
	 */
	public static boolean optimizeStops(boolean keepFinalDestination) {
		// Unlike the other calls, this one goes straight to native code without checking
		// CopilotApplication.isActive().
		return OptimizeStops(keepFinalDestination);

	}

    /**
     * This function will add a given stop to the already existing stops.
     *
     * @param purpose      The purpose of the stop
     * @param cpStop       The CopilotStop item to be added
     * @param bPreviewRoute      Indicates if a route should be previewed
     */
    public static CopilotError addStop(TripEnums.AddStopPurpose purpose, CopilotStop cpStop, boolean bPreviewRoute) {
		if(!CopilotApplication.isActive()) {
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
		}
		// The purpose enum is passed to native code as its ordinal, so the order of the
		// AddStopPurpose constants must match what the native side expects.
		return AddStop(purpose.ordinal(),cpStop,bPreviewRoute);
    }
    
    /**
     * Same as addStop but with more stops as input
     */
    public static CopilotError[] addStops(TripEnums.AddStopPurpose purpose, 
        AbstractList<CopilotStop> cpStops, boolean bPreviewRoute) 
    {
		if(!CopilotApplication.isActive()) {
			// When CoPilot is inactive, the result is a one-element array holding the state error,
			// not one entry per requested stop.
			return new CopilotError[]{new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started")};
		}
		return AddStops(purpose.ordinal(),cpStops,bPreviewRoute); 
    }
    
	/**
	 * An asynchronous version of addStop. The result is passed to the listener.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * @throws RejectedExecutionException 
	 * 
	 * @see addStop
	 * 
	 */
    public static void addStopAsync(final TripEnums.AddStopPurpose purpose, final CopilotStop cpStop, final boolean bPreviewRoute, 
        final CopilotResultListener<CopilotError> resultListener) throws RejectedExecutionException 
    {
		// When CoPilot is inactive, this returns without queuing anything, so the listener is
		// never called. Callers waiting on it must also handle that case.
		if(!CopilotApplication.isActive()) {
			return;
		}
    	m_asyncExecutor.execute(
    		new Runnable() {
    	    	public void run() {
    		    	CopilotError ret = AddStop(purpose.ordinal(),cpStop,bPreviewRoute);
    		    	// The listener is invoked on the executor's worker thread, not on the caller's
    		    	// thread.
    		    	if (resultListener != null)
    		    		resultListener.onDone(ret);
    			}
    	    }
    	);
    }
    
	/**
	 * An asynchronous version of addStop.
	 * 
	 * See addStop.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * @throws RejectedExecutionException 
	 * 
	 * @see addStop
	 * 
	 */
    public static Future<CopilotError> addStopAsync(final TripEnums.AddStopPurpose purpose, final CopilotStop cpStop, final boolean bPreviewRoute  ) throws RejectedExecutionException {
 
    	// Unlike the listener variants, the Future variants check isActive inside the task, when
    	// it runs. An inactive state is reported as an error result rather than silently dropped.
    	return m_asyncExecutor.submit(
    		new Callable<CopilotError>() {
    	    	public CopilotError call() {
    	    		if(!CopilotApplication.isActive()) {
    	    			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
    		    		}
		    		return AddStop(purpose.ordinal(),cpStop,bPreviewRoute);
    			}
    	    }
    	);
    }
    
	/**
	 * Asynchronous version of addStops. The results are passed to the listener.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * @throws RejectedExecutionException 
	 * 
	 * @see addStops
	 * 
	 */
    public static void addStopsAsync(final TripEnums.AddStopPurpose purpose, 
        final AbstractList<CopilotStop> cpStops, final boolean bPreviewRoute, 
        final CopilotResultListener<CopilotError[]> resultListener) throws RejectedExecutionException 
    {
		if(!CopilotApplication.isActive()) {
			return;
		}
    	m_asyncExecutor.execute(
    		new Runnable() {
    	    	public void run() {
    		    	CopilotError[] ret = AddStops(purpose.ordinal(),cpStops,bPreviewRoute);
    		    	if (resultListener != null)
    		    		resultListener.onDone(ret);
    			}
    	    }
    	);
    }
    
	/**
	 * Same as addStop with a uri as input
	 * 
	 */
    public static CopilotError addStopFromGeoUri(
    		final TripEnums.AddStopPurpose purpose, final String uri, final boolean bPreviewRoute) {
		if(!CopilotApplication.isActive()) {
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
		}
		// A null uri produces a null list, which is passed to native code as null.
		AbstractList<String> decodedUris = uriToDecodedUriList(uri);
        CopilotError[] errors = AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
        // Only the first error is returned. Null means native code reported no errors, and any
        // errors after the first are discarded.
        if (errors == null || errors.length == 0) {
            return null;
        }
        return errors[0];
     }
	
    public static CopilotError pickStopFromGeoUri( final String uri) 
    {
		if(!CopilotApplication.isActive()) {
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
		}
    	// The uri is passed as given, without the percent-decoding the add-from-URI methods apply.
    	// When CoPilot is active, this method always returns null.
    	PickStopFromGeoUri(uri);
    	return null;
    }
    
	/**
	 * An asynchronous version of addStopFromGeoUri. The first error, if any, is passed to the listener.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * 
	 * @see addStopFromGeoUri
	 * @throws RejectedExecutionException 
	 * 
	 */
    public static void addStopFromGeoUriAsync(final TripEnums.AddStopPurpose purpose, final String uri, 
    		final boolean bPreviewRoute, final CopilotResultListener<CopilotError> resultListener) throws RejectedExecutionException 
    {
		if(!CopilotApplication.isActive()) {
			return;
		}
    	m_asyncExecutor.execute(
    		new Runnable() {
    	    	public void run() {
    	    		// Decoding happens on the worker thread, so uri is read when the task runs,
    	    		// not when it is queued.
    	    		AbstractList<String> decodedUris = uriToDecodedUriList(uri);
    		        CopilotError[] results = AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
    			    	if (resultListener != null) {
    			    		if (results == null || results.length == 0)
    			    			resultListener.onDone(null);
    			    		else
    			    			resultListener.onDone(results[0]);
    			    	}
    			}
    	    }
    	);
    }

	/**
	 * Same as addStops with uris as input
	 * 
	 */
    public static CopilotError[] addStopsFromGeoUris(
    		final TripEnums.AddStopPurpose purpose, final AbstractList<String> uris, final boolean bPreviewRoute) {
		if(!CopilotApplication.isActive()) {
			return new CopilotError[]{new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started")};
		}
		AbstractList<String> decodedUris = urisToDecodedUriList(uris);
        return AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
     }
	
	
	/**
	 * An asynchronous version of addStopsFromGeoUris. The results are passed to the listener.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * 
	 * @see addStopsFromGeoUris
	 * @throws RejectedExecutionException 
	 * 
	 */
    public static void addStopsFromGeoUrisAsync(final TripEnums.AddStopPurpose purpose, final AbstractList<String> uris, 
    		final boolean bPreviewRoute, final CopilotResultListener<CopilotError[]> resultListener) throws RejectedExecutionException 
    {
		if(!CopilotApplication.isActive()) {
			return;
		}
    	m_asyncExecutor.execute(
    		new Runnable() {
    	    	public void run() {
    	    		// The caller's list is read on the worker thread. Changing it before the task
    	    		// runs changes which URIs are added.
    	    		AbstractList<String> decodedUris = urisToDecodedUriList(uris);
    		        CopilotError[] results = AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
    			    	if (resultListener != null) {
    			    		resultListener.onDone(results);
    			    	}
    			}
    	    }
    	);
    }

	/**
	 * An asynchronous version of addStopsFromGeoUris.
	 * 
	 * WARNING: Caller is responsible for making sure that previous calls to add stops have completed.
	 * 
	 * @see addStopsFromGeoUris
	 * @throws RejectedExecutionException 
	 * 
	 */
    public static Future<CopilotError[]> addStopsFromGeoUrisAsync(
    		final TripEnums.AddStopPurpose purpose, final AbstractList<String> uris, final boolean bPreviewRoute) throws RejectedExecutionException 
    {
     	return m_asyncExecutor.submit(
        		new Callable<CopilotError[]>() {
        	    	public CopilotError[] call() {
        				if(!CopilotApplication.isActive()) {
        					return new CopilotError[]{new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started")};
        					}
        				AbstractList<String> decodedUris = urisToDecodedUriList(uris);
        		        return AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
        			}
        	    }
        	);
    }
    
    /**
     * Remove all stoplist entries.
     */
    public static void removeAllStops() 
    {
		// When CoPilot is inactive, this silently does nothing and gives no error.
		if(!CopilotApplication.isActive()) {
			return;
		}
    	RemoveAllStops();
    }
    
	/**
	 * Fills the given list with the stops found on the stop list.
	 *
	 * @param outList The list that receives the stops.
	 *
	 * @return CopilotError The error code of the call
	 */
   public static CopilotError getStopList(AbstractList<CopilotStop> outList) {
	   if (!CopilotApplication.isActive()) {
		   return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
	   }
	   // Native code fills outList in place. The caller keeps ownership of the list.
	   return GetStopList(outList);
	   
   }
   
   /**
    * Asynchronous version of addStops returning a Future.
    *
    */
   public static Future<CopilotError[]> addStopsAsync(final TripEnums.AddStopPurpose purpose, 
           final AbstractList<CopilotStop> cpStops, final boolean bPreviewRoute) throws RejectedExecutionException 
       {
        return m_asyncExecutor.submit(
           new Callable<CopilotError[]>() {
               public CopilotError[] call() {
                   if(!CopilotApplication.isActive()) {
                       return new CopilotError[]{new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started")};
                   }
                   return AddStops(purpose.ordinal(), cpStops, bPreviewRoute); 
               }
           }
       );
   }  
   
   /**
    * Asynchronous version of addStopFromGeoUri returning a Future.
    *
    */
   public static Future<CopilotError> addStopFromGeoUriAsync( final TripEnums.AddStopPurpose purpose, 
		   final String uri, final boolean bPreviewRoute ) throws RejectedExecutionException 
       {
        return m_asyncExecutor.submit(
           new Callable<CopilotError>() {
               public CopilotError call() {
                   if(!CopilotApplication.isActive()) {
                       return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),"CoPilot has not been started");
                   }
                   AbstractList<String> decodedUris = uriToDecodedUriList(uri);
                   CopilotError[] errors = AddStopsFromGeoUris(purpose.ordinal(), decodedUris, bPreviewRoute); 
                   // This mirrors addStopFromGeoUri: only the first error is returned, and the
                   // result is null when there are none.
                   if (errors != null && errors.length != 0) 
                       return errors[0];
                   else
                       return null;
               }
           }
       );
   }  
   
   /**
    * Returns whether the current trip has a destination; false if CoPilot is not active.
    */
   public static boolean hasDestination() {
       if(!CopilotApplication.isActive()) {
           return false;
       }
       return hasDestinationNative(); 

   }
   
   /**
    * Gets the position on the current route that will be reached the given number of minutes ahead.
    *
    * @param iMinutesAhead Minutes to look ahead on the route.
    * @param outLatLon Receives the position ahead on the route.
    * @return The error code of the call, or null if CoPilot is not active.
    */
   public static CopilotError latLonAheadOnRoute( final int iMinutesAhead, CopilotLatLon outLatLon )
   {
   	if(!CopilotApplication.isActive()) {
           // This returns null when CoPilot is inactive, whereas the stop methods return an
           // ILLEGAL_APPLICATION_STATE error. Callers must null-check the result.
           return null;
       }
   	
   	return latLonAheadOnRouteNative( iMinutesAhead, outLatLon );
   }
   
   private native static void SetActiveTruckRoutingProfile(TruckRoutingProfile profile);    
   private native static void SetActiveRoutingProfile(RoutingProfile profile);    
   private native static TruckRoutingProfile GetActiveTruckRoutingProfile(); 
   private native static RoutingProfile GetActiveRoutingProfile(); 
   private native static boolean OptimizeStops( boolean keepFinalDestination ); 
   private native static CopilotError AddStop( int purpose, CopilotStop cpStop, boolean bPreviewRoute);
   private native static CopilotError[] AddStops( int purpose, AbstractList<CopilotStop> cpStops, boolean bPreviewRoute);
   private native static CopilotError[] AddStopsFromGeoUris( int purpose, AbstractList<String> cpUris, boolean bPreviewRoute);
   private native static void PickStopFromGeoUri( String uri);   
   private native static CopilotError GetStopList(AbstractList<CopilotStop> outList);
   private native static void RemoveAllStops();
   private native static boolean hasDestinationNative();
   private native static	CopilotError latLonAheadOnRouteNative( int minutesAhead, CopilotLatLon outLatLon );
   
   /**
    * This class describes a road to be adjusted by .adjustRoadPriority() using a TMC code.
    */
   public static class TmcCodeAsAdjustableRoad extends AdjustableRoad
   {
       public String getTmcCode()
       {
           return tmcCode;
       }
       
       public void setTmcCode(final String tmcCode)
       {
           this.tmcCode = tmcCode;
       }
       
       private String tmcCode;
       
       @Override
       protected int adjustPriority(final Guidance.RoadPriority priority, final CopilotError error)
       {
           // The TMC code is not validated here, so a null code reaches native code unchanged.
           return AdjustRoadPriorityWithTmcCode(this, priority, error);
       }
   };

   /**
    * Describes the direction of traffic on a road.
    */
   public static enum TrafficDirectionRoadConstraint
   {
       /**
        * Traffic on the road flows in one direction.
        */
       ONE_WAY,

       /**
        * Traffic on the road flows in both directions.
        */
       TWO_WAY;
   };

   /**
    * This class describes a road to be adjusted by .adjustRoadPriority() using a latitude/longitude 
    * coordinate and a radius. When using this object, use the method .setLatLon() to set the center
    * of your radius and use the method .setCutoffRadius() to set the radius.
    * 
    * You can also specify constraints on the road selection. See .setConstraints().
    */
   public static class LatLonAsAdjustableRoad extends AdjustableRoad
   {
       public CopilotLatLon getLatLon()
       {
           return latLon;
       }
       public void setLatLon(final CopilotLatLon latLon)
       {
           this.latLon = latLon;
       }
       public double getCutoffRadius()
       {
           return cutoffRadius;
       }
       public void setCutoffRadius(final double cutoffRadius)
       {
           this.cutoffRadius = cutoffRadius;
       }
       public Constraints getConstraints()
       {
           return constraints;
       }
       
       /**
        * Specify constraints to consider when searching geographically for a road to adjust.
        */
       public void setConstraints(final Constraints constraints)
       {
           this.constraints = constraints;
       }
       
       /**
        * latLon and cutoffRadius must be set before adjustPriority is called. The null and 0.0
        * defaults both fail its checks.
        */
       private CopilotLatLon latLon = null;
       private double        cutoffRadius = 0.0;
       private Constraints   constraints = null;

       /**
        * Road attributes used to select the road to adjust.
        */
       public static class Constraints
       {
           public String getStreetName()
           {
               return streetName;
           }
           public void setStreetName(String streetName)
           {
               this.streetName = streetName;
           }
           public String getRouteName()
           {
               return routeName;
           }
           public void setRouteName(String routeName)
           {
               this.routeName = routeName;
           }
           public List<Road.AllowedVehicleType> getAllowedVehicleTypes()
           {
               return allowedVehicleTypes;
           }
           public void setAllowedVehicleTypes(
                   List<Road.AllowedVehicleType> allowedVehicleTypes)
           {
               this.allowedVehicleTypes = allowedVehicleTypes;
           }
           public double getVehicleHeight()
           {
               return vehicleHeight;
           }
           public void setVehicleHeight(double vehicleHeight)
           {
               this.vehicleHeight = vehicleHeight;
           }
           public double getVehicleLength()
           {
               return vehicleLength;
           }
           public void setVehicleLength(double vehicleLength)
           {
               this.vehicleLength = vehicleLength;
           }
           public double getVehicleWidth()
           {
               return vehicleWidth;
           }
           public void setVehicleWidth(double vehicleWidth)
           {
               this.vehicleWidth = vehicleWidth;
           }
           public double getVehicleWeight()
           {
               return vehicleWeight;
           }
           public void setVehicleWeight(double vehicleWeight)
           {
               this.vehicleWeight = vehicleWeight;
           }
           public Road.RoadClass getRoadClass()
           {
               return roadClass;
           }
           public void setRoadClass(Road.RoadClass roadClass)
           {
               this.roadClass = roadClass;
           }
           public Road.RoadSubClass getRoadSubClass()
           {
               return roadSubClass;
           }
           public void setRoadSubClass(Road.RoadSubClass roadSubClass)
           {
               this.roadSubClass = roadSubClass;
           }
           public TrafficDirectionRoadConstraint getTrafficDirection()
           {
               return trafficDirection;
           }
           public void setTrafficDirection(
                   TrafficDirectionRoadConstraint trafficDirection)
           {
               this.trafficDirection = trafficDirection;
           }

           private String streetName = null;
           private String routeName = null;
           private List<Road.AllowedVehicleType> allowedVehicleTypes = null;
           /**
            * The vehicle dimensions default to -1.0 and the other fields to null, and they keep
            * those values unless a setter is called.
            */
           private double vehicleHeight = -1.0;
           private double vehicleLength = -1.0;
           private double vehicleWidth = -1.0;
           private double vehicleWeight = -1.0;
           private Road.RoadClass roadClass = null;
           private Road.RoadSubClass roadSubClass = null;
           private TrafficDirectionRoadConstraint trafficDirection = null;
       };
       
       @Override
       protected int adjustPriority(final Guidance.RoadPriority priority, final CopilotError error)
          throws IllegalArgumentException
       {
           // The arguments are validated before the native call, so a missing center or a
           // non-positive radius never reaches native code.
           if (null == getLatLon())
               throw new IllegalArgumentException("The latitude/longitude cannot be null.");
           // A radius of exactly 0.0 is rejected, as well as negative values. A NaN radius passes
           // this check because the comparison is false.
           if (0.0 >= getCutoffRadius())
               throw new IllegalArgumentException("The cutoff radius must be greater than zero.");
           return AdjustRoadPriorityWithLatLon(this, priority, error);
       }
       
   };
   
   private native static int AdjustRoadPriorityWithTmcCode(final TmcCodeAsAdjustableRoad road, final Guidance.RoadPriority priority, final CopilotError error);
   private native static int AdjustRoadPriorityWithLatLon(final LatLonAsAdjustableRoad  road, final Guidance.RoadPriority priority, final CopilotError error);
   private native static boolean IsCopilotReadyToAddStops();
   
   /**
    *  Base class for AdjustableRoad implementations.
    */
   public static abstract class AdjustableRoad
   {
       protected abstract int adjustPriority(final Guidance.RoadPriority priority, final CopilotError error);
   };
   
   /**
    * Parameters for adjustRoadPriority()
    */
   public static class AdjustRoadPriorityParams
   {
       public List<AdjustableRoad> getRoads()
       {
           return roads;
       }
       public void setRoads(List<AdjustableRoad> roads)
       {
           this.roads = roads;
       }
       public Guidance.RoadPriority getPriority()
       {
           return priority;
       }
       public void setPriority(Guidance.RoadPriority priority)
       {
           this.priority = priority;
       }
       
       /**
        * Both fields start as null. adjustRoadPriority rejects them while they are null.
        */
       private List<AdjustableRoad> roads = null;
       private Guidance.RoadPriority priority = null;
   };
   
   /**
    * Adjust the priority for the given roads to the specified value. Each road's adjustPriority()
    * method is called to set the road priority.
    * 
    * @param  params - The roads to adjust and the priority to which they should be set.
    * 
    * @throws - Throws IllegalStateException if CoPilot is not active.
    * 
    * @throws - Throws IllegalArgumentException if the roads or the priority are null.
    * 
    * @throws - Throws java.lang.Error for fatal errors.
    * 
    * @throws - Throws java.lang.RuntimeException if a recoverable error occurs.
    */
   public static void adjustRoadPriority(AdjustRoadPriorityParams params)
      throws IllegalStateException, IllegalArgumentException, RuntimeException, Error
   {
       if (false == CopilotApplication.isActive())
           throw new IllegalStateException("CoPilot is not active.");
       // A null params object throws NullPointerException here, not IllegalArgumentException.
       final List<AdjustableRoad> roads = params.getRoads();
       final Guidance.RoadPriority priority = params.getPriority();
       if (null == roads)
           throw new IllegalArgumentException("The list of roads cannot be null.");
       if (null == priority)
           throw new IllegalArgumentException("The priority cannot be null.");
       // Roads are processed in list order, and processing stops at the first failure. Roads
       // before the failing one stay adjusted; later roads are left untouched.
       for (AdjustableRoad road : roads)
       {
           // A fresh error object is used for each road, so one road's error status does not carry
           // over to the next.
           final CopilotError error = new CopilotError();
           final int ret = road.adjustPriority(priority, error);
           // A negative native return is treated as fatal and takes precedence over any error code
           // set in the error object.
           if (0 > ret)
               throw new Error("Fatal error.");
           if (CopilotError.CPError.NO_ERROR != error.errorCode())
               throw new RuntimeException(error.errorDescription());
       }
   }
   
   /**
    * Returns whether CoPilot is ready to accept stops.
    */
   public static boolean isCopilotReadyToAddStops() {
       // Unlike most methods here, this does not check CopilotApplication.isActive().
       return IsCopilotReadyToAddStops();
   }

   /**
    * Returns whether CoPilot currently has a GPS fix.
    */
	public static boolean isReceivingGPSSignal() {
		// This calls native code without checking whether CoPilot is active.
		return DoesCoPilotHaveAGPSFix();
	}
   
   private static AbstractList<String> uriToDecodedUriList(
		   String uri) {
   // A null uri yields null, not an empty list.
   ArrayList<String> decodedUris = null;
   if (uri != null) {
       decodedUris = new ArrayList<String>(1);
       // Uri.decode replaces percent-escapes with their characters. For example, "a%20b" becomes
       // "a b".
       String decodedUri = Uri.decode(uri);
       decodedUris.add(decodedUri);
       }
   return decodedUris;

	}
	private static AbstractList<String> urisToDecodedUriList(
			AbstractList<String> uris) {
	ArrayList<String> decodedUris = null;
	if (uris != null) {
	    // The list is presized to the input size. A null element inside uris is passed to
	    // Uri.decode unchanged.
	    decodedUris = new ArrayList<String>(uris.size());

		    for (String uri : uris) {
		        String decodedUri = Uri.decode(uri);
		        decodedUris.add(decodedUri);
		        }
			}
	return decodedUris;

	}
	private native static boolean DoesCoPilotHaveAGPSFix();
}
