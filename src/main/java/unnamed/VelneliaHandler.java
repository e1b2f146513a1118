/*
 * Routes results of favorites network operations to a FavoriteService on the handler's looper and
 * records report entries for most of them. handleMessage gets the service through a weak
 * reference, so messages that arrive after the service is gone are dropped. Each message.what code
 * picks a service callback, and reportResult turns the arg1 result code and the bundle extras
 * "networkAvailable", "detailCode" and "detailStr" into report calls. Every handled code except
 * progress (12) and unknown codes then decrements the service's activeSearchCount.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public
class VelneliaHandler extends Handler {
	/**
	 * Weak so the handler does not keep the service alive; once it is cleared, handleMessage
	 * ignores every message.
	 */
	private WeakReference serviceRef;

	public VelneliaHandler( Looper looper, FavoriteService favoriteService, FavoriteIdLoadTask favoriteIdLoadTask ) {
		this( looper , favoriteService );
	}

	private VelneliaHandler( Looper looper, FavoriteService serviceInterface ) {
		super( looper );
		// The service reference is fixed here and is never reassigned.
		this.serviceRef = new WeakReference( serviceInterface );
	}

	/**
	 * arg1 0 is reported as success with detail 0. For -4 the network is checked: if it is up, the
	 * entry is reported as result 3, detail -4, with the account and netok flag, and is also sent
	 * to reportError; if it is down, it is only logged. Other codes are reported with the bundle's
	 * detail code and text, except arg1 2 when the network is down or detail is 9004. Example:
	 * arg1 2, networkAvailable true, detailCode 9004 is only logged at info level.
	 */
	private static void reportResult( FavoriteService favoriteService, String reportKey, int res, Message msg ) {
		if ( msg.arg1 == 0 ) {
			FavoriteDataReport.report( favoriteService.appInterface, reportKey, res, msg.arg1, 0, "" );
		} else {
			if ( -4 == msg.arg1 ) {
				boolean isNetOk = NetworkUtil.isNetworkAvailable( favoriteService.appInterface.getApplication().getApplicationContext() );
				if ( isNetOk ) {
					FavoriteDataReport.report( favoriteService.appInterface, reportKey, res, 3, -4 , "account:" + favoriteService.appInterface.getAccount() + ",netok:" + isNetOk );
					FavoriteDataReport.reportError( favoriteService.appInterface, reportKey, res, 3, -4 , "" );
				} else {
					com.belbebex.util.Util.logImportant( "belbebex.FavoriteService", "VelneliaHandler.DataReport|skey err. net unavailable." );
				}
			} else {
				// Bundle.getBoolean returns false for a missing key, so a missing
				// "networkAvailable" with arg1 2 counts as offline and is not reported.
				boolean networkAvailable = msg.getData().getBoolean( "networkAvailable" );
				long detailCode = msg.getData().getLong( "detailCode" );
				if ( 2 == msg.arg1 && ( !networkAvailable || 9004L == detailCode )) {
					QLog.i( "belbebex.FavoriteService", 1, "dr. no network, resCode=" + msg.arg1 + ",detailCode=" + detailCode + ",netok=" + networkAvailable );
				} else {
					String detailStr = msg.getData().getString( "detailStr" );
					// The long detail code is cast to int, so only its low 32 bits reach the
					// report.
					FavoriteDataReport.report( favoriteService.appInterface, reportKey, res, msg.arg1, ( int ) detailCode, detailStr );
					FavoriteDataReport.reportError( favoriteService.appInterface, reportKey, res, msg.arg1, ( int ) detailCode, detailStr );
				}
			}
		}

	}

	@Override
	public void handleMessage( Message message ) {
		VelneliaCommonMessage.CollectionContent collectionContent;
		super.handleMessage( message );
		// The service may already have been collected; in that case nothing below runs, including
		// the activeSearchCount decrement.
		FavoriteService favoriteService = ( FavoriteService ) this.serviceRef.get();
		if ( favoriteService != null ) {
			Bundle bundle = message.getData();
			switch ( message.what ) {
				case 1 :
					favoriteService.dealItems( message );
					reportResult( favoriteService, "Net_FetchFavList", 0, message );
					break ;
				case 2 :
					// Maps each key to its fetched content. An entry counts as successful only
					// when arg1 is 0 and its content is non-null. Example: with arg1 0 and entries
					// {a: content, b: null}, a is passed true and b false.
					Map contentMap = ( Map ) message.obj;
					if ( contentMap != null ) {
						Iterator contentKeys = contentMap.keySet().iterator();
						while ( true ) {
							if ( !contentKeys.hasNext() )
								break ;
							String str = ( String ) contentKeys.next();
							collectionContent = ( VelneliaCommonMessage.CollectionContent ) contentMap.get( str );
							favoriteService.onQueryContentResult( ( message.arg1 != 0 || collectionContent == null ? false: true ), str, collectionContent );
						}
					}
					reportResult( favoriteService, "Net_FetchDetailInfo", 0, message );
					break ;
				case 3 :
					favoriteService.dealUploadItem( message );
					// The report type comes from the FavoriteData in obj, so obj must be that type
					// for this code.
					reportResult( favoriteService, "Net_AddFav", FavoriteDataReport.getReportType( ( FavoriteData ) message.obj ), message );
					break ;
				case 4 :
					// Upload results go to the service without a report entry.
					favoriteService.dealUploadResult( message );
					break ;
				case 5 :
					favoriteService.dealDeleteResult( message );
					reportResult( favoriteService, "Net_DeleteFav", 0, message );
					break ;
				case 7 :
					// Missing long extras read as 0 and missing strings as null; all of them are
					// passed on unchecked.
					long downloadId = message.getData().getLong( "downloadId" );
					long detailCode = message.getData().getLong( "detailCode" );
					String downloadUrl = message.getData().getString( "downloadUrl" );
					String downloadSavePath = message.getData().getString( "downloadSavePath" );
					String finalSavePath = message.getData().getString( "finalSavePath" );
					String detailStr = message.getData().getString( "detailStr" );
					favoriteService.onDownloadFileResult( ( FavoriteData ) message.obj, downloadId, message.arg1, detailCode, detailStr, downloadUrl, downloadSavePath, finalSavePath );
					// obj must be a non-null FavoriteData here. Only type 2 downloads produce a
					// Net_FetchPhoto report.
					if ( ( ( FavoriteData ) message.obj ).mType == 2 ) {
						reportResult( favoriteService, "Net_FetchPhoto", 0, message );
					}
					break ;
				case 8 :
					favoriteService.dealFastUploadPics( message );
					reportResult( favoriteService, "Net_FastUploadPhoto", 0, message );
					break ;
				case 9 :
					favoriteService.dealUploadPics( message );
					reportResult( favoriteService, "Net_RawUploadPhoto", 0, message );
					break ;
				case 10 :
					favoriteService.onUploadResult( message.arg1, ( FavoriteData ) message.obj, ( ( FavoriteData ) message.obj ).mShare_url );
					// Forward results are reported with res 8 rather than 0.
					reportResult( favoriteService, "Net_Forward", 8, message );
					break ;
				case 11 :
					favoriteService.onCompatibleContentResult( ( message.arg1 != 0 ? false: true ), ( FavoriteData ) message.obj );
					reportResult( favoriteService, "Net_GetCompatibleHtml", 0, message );
					break ;
				case 12 :
					favoriteService.onDownloadProgress( ( FavoriteData ) message.obj, message.getData() );
					// Progress updates return before the activeSearchCount decrement, unlike the
					// other handled codes.
					return;
				case 13 :
					// Same per-key pattern as code 2, but for collection summaries and with no
					// report call.
					Map collectionMap = ( Map ) message.obj;
					if ( collectionMap != null ) {
						Iterator collectionKeys = collectionMap.keySet().iterator();
						while ( true ) {
							if ( !collectionKeys.hasNext() )
								break ;
							String str = ( String ) collectionKeys.next();
							VelneliaCommonMessage.Collection collection = ( VelneliaCommonMessage.Collection ) collectionMap.get( str );
							favoriteService.onCollectionSummaryResult( ( message.arg1 != 0 || collection == null ? false: true ), str, collection );
						}
					}
					break ;
				case 14 :
					Map loadedCollections = ( Map ) message.obj;
					// Any null collection in the map sets hasError. A null or empty map leaves it
					// false, so markUnknownFavoritesUpdated still runs.
					boolean hasError = false;
					if(loadedCollections != null) {
						final Iterator it = loadedCollections.keySet().iterator();
						while(it.hasNext()) {
							final String key = (String) it.next();
							VelneliaCommonMessage.Collection collection = (VelneliaCommonMessage.Collection) loadedCollections.get(key);
							if( collection == null ) {
								hasError = true;
							}
						}
					}
					if ( !hasError ) {
						favoriteService.markUnknownFavoritesUpdated();
					}
					// The loader receives obj whether or not an error was found, including a null
					// map.
					FavoriteService.getCollectionLoader(favoriteService).onCollectionsLoaded(( Map ) message.obj);
					break ;
				case 15 :
					favoriteService.dealFastUploadFile( message );
					reportResult( favoriteService, "Net_FastUploadFile", 0, message );
					break ;
				case 16 :
					favoriteService.onApplyDownloadResult( message.getData().getLong( "id" ), message.getData().getBoolean( "thumbMode" ), message.arg1, Long.valueOf( message.getData().getLong( "detailCode" ) ), ( VelneliaCommonMessage.ApplyDownloadFileMsgRsp ) message.obj );
					break ;
				case 17 :
					favoriteService.onFilePreviewResult( ( long ) message.getData().getLong( "id" ), message.arg1, message.getData().getLong( "detailCode" ), ( VelneliaCommonMessage.GetFilePreviewInfoRsp ) message.obj );
					break ;
				case 18 :
					// Every result except arg1 1 with detail 215016 takes the normal modify path.
					// That one pair instead resets the item to status 3, clears its uuid and draft
					// info, and adds it again as a new favorite without a report.
					if ( 1 != message.arg1 || 215016 != message.getData().getLong( "detailCode" ) ) {
						favoriteService.dealModifyItem( message );
						reportResult( favoriteService, "Net_ModifyFav", 0, message );
						break ;
					} else {
						( ( FavoriteData ) message.obj ).mStatus = 3;
						( ( FavoriteData ) message.obj ).mUuid = "";
						((FavoriteData) message.obj).clearDraftsInfo();
						favoriteService.addNewFavorite( ( FavoriteData ) message.obj, false, true, false );
						break ;
					}
				case 19 :
					FavoriteService.handleUserInfo(favoriteService, message);
					reportResult( favoriteService, "Net_GetUserInfo", 0, message );
					break ;
				case 20 :
					favoriteService.dealCustomGroup( message );
					reportResult( favoriteService, "Net_GetCustomGroup", 0, message );
					break ;
				case 21 :
					favoriteService.dealGroupAdd( message );
					reportResult( favoriteService, "Net_CustomGroupAdd", 0, message );
					break ;
				case 22 :
					favoriteService.dealGroupRename( message );
					reportResult( favoriteService, "Net_CustomGroupMod", 0, message );
					break ;
				case 23 :
					favoriteService.dealGroupDelete( message );
					reportResult( favoriteService, "Net_CustomGroupDel", 0, message );
					// For a successful batch delete, each group whose code in the map is 0 counts
					// as a success. Example: codes {1: 0, 2: 0, 3: 5} give sucCnt 2 out of 3.
					if ( message.arg1 == 0 ) {
						HashMap deleteResults = ( HashMap ) message.obj;
						if ( deleteResults != null ) {
							int sucCnt = 0;
							for ( Iterator groupIterator = deleteResults.keySet().iterator(); groupIterator.hasNext(); ) {
								Integer groupId = ( Integer ) groupIterator.next();
								if ( Integer.valueOf( ( ( Integer ) deleteResults.get( groupId ) ) ).intValue() == 0 ) {
									sucCnt++;
								}
							}

							// Success count and total go into the report as the two numeric
							// fields, giving a success rate.
							QfavReport.report( favoriteService.appInterface, "Net_BatchDelGroupSucRate", 0, 0, sucCnt, deleteResults.size(), "", "" );
							Util.logDetail( "belbebexReport", "User_DelGroupBtnClick, sucCnt = " + sucCnt + ", total = " + deleteResults.size() );
						}
					}
					break ;
				case 24 :
					favoriteService.dealGroupMove( message );
					reportResult( favoriteService, "Net_CustomGroupModCollection", 0, message );
					if ( message.arg1 == 0 ) {
						// Per-collection results for a move come from the bundle and are keyed by
						// Long collection id, unlike code 23, which uses obj keyed by Integer
						// group id.
						HashMap modResultList = ( HashMap ) bundle.getSerializable( "custom_group_collection_mod_result_list" );
						if ( modResultList != null ) {
							int sucCnt2 = 0;
							for ( Iterator collectionIterator = modResultList.keySet().iterator(); collectionIterator.hasNext(); ) {
								Long collectionId = ( Long ) collectionIterator.next();
								if (Integer.valueOf( ( ( Integer ) modResultList.get( collectionId ) ) ).intValue() == 0) {
									sucCnt2++;
								}
							}

							QfavReport.report( favoriteService.appInterface, "Net_BatchMovToGroupSucRate", 0, 0, sucCnt2, modResultList.size(), "", "" );
							Util.logDetail( "belbebexReport", "Net_BatchMovToGroupSucRate, sucCnt = " + sucCnt2 + ", total = " + modResultList.size() );
						}
					}
					break ;
				case 25 :
					favoriteService.dealGroupIndex( message );
					reportResult( favoriteService, "Net_GetGroupIndexList", 0, message );
					break ;
				case 26 :
					// Four lists indexed together. opList sets the loop length, so each of the
					// other three must have at least as many entries.
					ArrayList opList = ( ArrayList ) bundle.getSerializable( "opList" );
					ArrayList opResultList = ( ArrayList ) bundle.getSerializable( "opResultList" );
					ArrayList opDetailList = ( ArrayList ) bundle.getSerializable( "opDetailList" );
					ArrayList opDetailDesList = ( ArrayList ) bundle.getSerializable( "opDetailDesList" );
					if ( opList != null ) {
						String opReportKey = "";
						for ( int index = 0; index < opList.size(); index++ ) {
							int opCode = ( ( Integer ) opList.get( index ) ) ;
							opReportKey = "";
							// Opcode 20001 reports as Net_FetchDetailInfo and 20027 as
							// Net_BatchForwardUrl; any other opcode is reported under an empty
							// key.
							if ( opCode == 20001 ) {
								opReportKey = "Net_FetchDetailInfo";
							} else if ( opCode == 20027 ) {
								opReportKey = "Net_BatchForwardUrl";
							}
							FavoriteDataReport.report( favoriteService.appInterface, opReportKey, 0, ( ( Integer ) opResultList.get( index ) ) ,
									( ( Long ) opDetailList.get( index ) ).intValue(), ( String ) opDetailDesList.get( index ) );
							FavoriteDataReport.reportError( favoriteService.appInterface, opReportKey, 0, ( ( Integer ) opResultList.get( index ) ) ,
									( ( Long ) opDetailList.get( index ) ).intValue(), ( String ) opDetailDesList.get( index ) );
						}

					}
					// The forward result is handled even when opList is null.
					favoriteService.handleForwardResult( message );
					break ;
				default :
					// Unrecognised codes return without touching activeSearchCount.
					return;
			}
			// Runs once for each handled message that reaches the end of the switch.
			favoriteService.activeSearchCount--;
		}
	}
}
