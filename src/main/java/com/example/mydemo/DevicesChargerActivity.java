/*
 * Shows the details of one charging pile passed in through the launching Intent, and fetches the
 * station's pile list in the background to show how many piles are in use. onCreate binds the
 * views and reads the locale language. It then fills the static fields from Intent extras through
 * getDataFrom and starts showChargeMessage, which does its network work on a worker thread. That
 * thread never touches views; it posts Messages carrying a type code under "msg" to dataHandler,
 * and handleMessage applies them on the main thread. The pay button sends the user to login,
 * vehicle registration or charging, depending on static state held on MainActivity.
 */
package com.example.mydemo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mydemo.app.AppContext;
import com.example.mydemo.common.CustomProgressDialog;

/**
 * Acts as its own Handler.Callback, so messages posted from the worker thread arrive in
 * handleMessage.
 */
public class DevicesChargerActivity extends Activity implements Handler.Callback{
	
	private LinearLayout name_layout;
	private TextView devices_name;
	private LinearLayout state_layout;
	private TextView devices_state;
	private LinearLayout num_layout;
	private TextView devices_num;
	private LinearLayout l_layout;
	private TextView devices_l;

	
	
	private TextView time;
	private TextView service;
	private TextView pay;
	private Button btnCharge;
	private LinearLayout services_layout;
	
	private ImageView photoview;
	private LinearLayout inputV_layout;
	private TextView devices_inputV;
	private LinearLayout outputV_layout;
	private TextView devices_outputV;
	
	private Bundle bundle;
	private Intent intent;
	private ImageView mydevicesback;
	
	private Button btnPay;
	private String pileCode;
	private String pileName;
	private String pileNameEn;
	
	/**
	 * Locale language code; "zh" selects Chinese text, images and endpoint, and any other value
	 * selects English.
	 */
	private String language;
	
	private String mes;
	
	private CustomProgressDialog showLoadingDialog;
	
	/**
	 * Message type codes stored in the bundle under "msg"; handleMessage switches on them.
	 */
	private static final int PAY_RESULT = 5;
	private static final int HIDE_LOADDING = 1;
	private static final int SHOW_LODING = 2;
	private static final int SHOWS_CHARGE = 3;
	private static final int SHOWS_FAIL = 4;
	
	private AppContext appContext;
	/**
	 * Written by the worker thread before it posts SHOWS_MESSAGE: loadInfoString is the
	 * "in-use/total" summary and loadString is the label that handleMessage puts on btnCharge.
	 */
	private String loadInfoString;
	private String loadString;
	/**
	 * Created during field initialisation, which runs on the main thread, so its messages are
	 * handled on the main looper.
	 */
	public Handler dataHandler = new Handler(this);
	private static final int SHOWS_MESSAGE = 0;
	private String simgPatch;
	private String bimgPatch;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_devices_layout);
		
		name_layout = (LinearLayout)findViewById(R.id.name_layout);
		devices_name = (TextView)findViewById(R.id.devices_name);
		state_layout = (LinearLayout)findViewById(R.id.state_layout);
		devices_state = (TextView)findViewById(R.id.devices_state);
		num_layout = (LinearLayout)findViewById(R.id.num_layout);
		devices_num = (TextView)findViewById(R.id.devices_num);
		l_layout = (LinearLayout)findViewById(R.id.l_layout);
		devices_l = (TextView)findViewById(R.id.devices_l);
		
		time = (TextView)findViewById(R.id.time);
		service = (TextView)findViewById(R.id.service);
		pay = (TextView)findViewById(R.id.pay);
		btnCharge = (Button)findViewById(R.id.btn_charge);
		btnPay = (Button)findViewById(R.id.btn_pay);
		
		services_layout = (LinearLayout)findViewById(R.id.services_layout);
		
		photoview = (ImageView)findViewById(R.id.chargers_image);
		inputV_layout = (LinearLayout)findViewById(R.id.inputV_layout);
		outputV_layout = (LinearLayout)findViewById(R.id.outputV_layout);
		devices_inputV = (TextView)findViewById(R.id.devices_inputV);
		devices_outputV = (TextView)findViewById(R.id.devices_outputV);
		
		appContext = (AppContext)getApplication();
		
		// Must be read before getDataFrom, which takes every extra from this field; the pay button
		// later reassigns it.
		intent = getIntent();
		
		mydevicesback =(ImageView)findViewById(R.id.back);
		mydevicesback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// language must be set before getDataFrom and showChargeMessage, since both call
		// language.equals.
		Configuration config = getResources().getConfiguration();
		language = config.locale.getLanguage();
		
		// Created before showChargeMessage because the worker posts SHOW_LODING as its first step.
		showLoadingDialog =  new CustomProgressDialog(this, "init...");
		
		// Order matters: getDataFrom sets pileCode, which showChargeMessage puts into the request
		// URL.
		getDataFrom();
		showChargeMessage();
		
		btnPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty userName goes to login. For "success", a user with a car opens
				// ChargingActivity with the pile code as "sn". Without a car, AddVehiclesActivity
				// starts with request code 1, which onActivityResult answers. Other listed states
				// only show a toast.
				if (!StringUtils.isEmpty(MainActivity.userName)) {
					if (MainActivity.user_state.equals("success")) {
						if (MainActivity.carIsAdd) {
							Intent intentkq = new Intent(DevicesChargerActivity.this, ChargingActivity.class);
							intentkq.putExtra("sn",pileCode);
							startActivity(intentkq);
						} else {
							intent = new Intent(DevicesChargerActivity.this, AddVehiclesActivity.class);
							startActivityForResult(intent, 1);
						}
						
					}else if (MainActivity.user_state.equals("certification")) {
						Toast.makeText(DevicesChargerActivity.this, R.string.user_certification,Toast.LENGTH_LONG).show();
						
					}else if (MainActivity.user_state.equals("un_register")) {
						Toast.makeText(DevicesChargerActivity.this, R.string.un_register,Toast.LENGTH_LONG).show();
					}else if (MainActivity.user_state.equals("un_deposit")) {
						Toast.makeText(DevicesChargerActivity.this, R.string.un_deposit,Toast.LENGTH_LONG).show();
					}
				}else{
					intent = new Intent(DevicesChargerActivity.this, LoginActivity.class);
					startActivity(intent);	
				}
				
			}
		});
	}
    
    /**
     * Message.obtain takes a message from the shared pool, and sendMessage may be called from any
     * thread, so the worker thread uses this method for every UI update.
     */
    private void sendMessege(int type, String mes) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putInt("msg", type);
		bundle.putString("mes", mes);
		msg.setData(bundle);
		dataHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		

		switch (msg.getData().getInt("msg")) {
		case SHOWS_MESSAGE:
			btnCharge.setText(loadString);
			
			Drawable drawable;
			if (language.equals("zh")) {
				drawable=getResources().getDrawable(R.drawable.location); 
			}else {
				drawable=getResources().getDrawable(R.drawable.location_en); 
			}
			// setCompoundDrawables draws nothing unless bounds are set; these make the icon 50x30
			// pixels, shifted 10 pixels down.
			drawable.setBounds(0,10,50,40);
			btnCharge.setCompoundDrawables(drawable,null,null,null);
			break;
		case HIDE_LOADDING:
			showLoadingDialog.dismiss();
			break;
		case SHOW_LODING:
			showLoadingDialog.show();
			break;
			
		case SHOWS_CHARGE:
			break;
		case SHOWS_FAIL:
			Toast.makeText(this, R.string.get_failed, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		// Returning true tells the Handler the message was consumed.
		return true;
	}
    
    private void showChargeMessage(){
    	// Android forbids network calls on the main thread, so the request and JSON parsing run
    	// here, and every UI change goes through sendMessege.
    	new Thread(new Runnable() {
			public void run() {
				sendMessege(SHOW_LODING, null);
				try {
					String webUrl;
					
					// The endpoint base depends on the locale; both variants query the station by
					// pileCode.
					if (language.equals("zh")) {
						webUrl = HttpClent.HTTP_ADDRESS+"charging_station/getPiles?charging_station="+pileCode;
					}else {
						webUrl = HttpClent.HTTP_ADDRESS_EN+"charging_station/getPiles?charging_station="+pileCode;
					}

					String httpResult = HttpClent.httpGet(webUrl, "GET", null);
	            	
					JSONObject jsob = new JSONObject(httpResult);
					
					sendMessege(PAY_RESULT, null);
					//查找桩
					// Any missing key or non-JSON reply throws and is handled by the catch below.
					// Only code "200" reads data.records.
					if (jsob.getString("code").equals("200")) {
						JSONArray jsonArray = jsob.getJSONObject("data").getJSONArray("records");

						Device deviceModel = new Device();
						int count = 0;
						int countNo = 0;
							
						// Counts records whose is_in_use equals 1; deviceModel is overwritten on
						// each pass, so only the last record's sn and id remain.
						for (int i = 0; i < jsonArray.length(); i++) {
							deviceModel.setDevice_sn(jsonArray.getJSONObject(i).getString("sn"));
							deviceModel.setId(jsonArray.getJSONObject(i).getInt("id"));
							     
							if (jsonArray.getJSONObject(i).getInt("is_in_use")==1) {
								count = count +1;
							}
						}
						// Example: 5 records with 2 in use give count 2, loadInfoString "2/5
						// Young" and countNo 3.
						loadInfoString = String.valueOf(count)+"/"+String.valueOf(jsonArray.length())+" "+"Young";
						countNo = jsonArray.length()-count;
						
						// countNo > 0 means at least one pile is free, and the label keeps the
						// count summary. countNo 0 covers an empty array (0/0) or every pile in
						// use (for example 4 of 4), and the label becomes fixed text without
						// counts.
						if (countNo > 0) {
							if (language.equals("zh")) {
								loadString = loadInfoString+"充电桩";
								simgPatch = "http://images.example/chargingStation/locationimage/%E9%AB%98%E4%BA%AE11.png";
								bimgPatch="http://images.example/chargingStation/locationimage/%E9%AB%98%E4%BA%AE33.png";
							}else {
								loadString = loadInfoString+" CHARGING PILE";
								simgPatch = "http://images.example/chargingStation/locationimage/unavailable11.png";
								bimgPatch="http://images.example/chargingStation/locationimage/unavailable33.png";
							}
							deviceModel.setDevice_message(loadString);
							deviceModel.setIcon(simgPatch);
							deviceModel.setIcon_big(bimgPatch);
							sendMessege(SHOWS_MESSAGE, null);
						}else if (countNo == 0) {
							sendMessege(SHOWS_CHARGE, null);
							if (language.equals("zh")) {
								loadString = "没有充电桩";
								simgPatch = "http://images.example/chargingStation/locationimage/%E4%BD%8E%E4%BA%AE11.png";
								bimgPatch="http://images.example/chargingStation/locationimage/%E4%BD%8E%E4%BA%AE33.png";
							}else {
								loadString = "NO CHARGING PILE";
								simgPatch = "http://images.example/chargingStation/locationimage/NOAVAIL11.png";
								bimgPatch="http://images.example/chargingStation/locationimage/NOAVAIL33.png";
							}
							deviceModel.setDevice_message(loadString);
							deviceModel.setIcon(simgPatch);
							deviceModel.setIcon_big(bimgPatch);
							sendMessege(SHOWS_MESSAGE, null);
						}

					}else if (jsob.getString("code").equals("400")) {
						sendMessege(SHOWS_FAIL, null);

					}else{
						sendMessege(SHOWS_FAIL, null);
					}

				} catch (Exception e) {
					// Catches request errors, a non-JSON reply and missing keys, so the user still
					// sees the failure toast.
					e.printStackTrace();
					sendMessege(SHOWS_FAIL, null);

				}
				// This runs after every path, success or failure, so every load ends with the
				// dialog dismissed.
				sendMessege(HIDE_LOADDING, null);
					
				}
			}).start();
    	
    }
	    
	/**
	 * Fills the static detail fields from the launching Intent's extras, choosing Chinese or
	 * English values by language.
	 */
	private void getDataFrom(){
		
		// The "pileCode" extra must be present, because equals is called on it directly below.
		pileCode = intent.getStringExtra("pileCode");
		name_layout = (LinearLayout)findViewById(R.id.name_layout);
		if (pileCode.equals("PILE_BASEMENT5")) {
			name_layout.setBackgroundResource(R.drawable.border_device_message_item);
		}
		
		pileName = intent.getStringExtra("pileName");
		pileNameEn = intent.getStringExtra("pileNameEn");
		String pileDirectionEn = intent.getStringExtra("pileDirectionEn");
		String direction = intent.getStringExtra("direction");
		
		// Name and state text follow the locale, while devices_l shows the non-English direction
		// in both cases.
		if (language.equals("zh")) {
			devices_name.setText(pileName);
			devices_state.setText(direction);
		}else {
			devices_name.setText(pileNameEn);
			devices_state.setText(pileDirectionEn);
		}
		
		devices_num.setText(pileCode);
		devices_l.setText(direction);
		
		String pileLocation = intent.getStringExtra("pileLocation");
		time.setText(pileLocation);
		
		String pileService;
		if (language.equals("zh")) {
			pileService = intent.getStringExtra("pileService");
		}else {
			pileService = intent.getStringExtra("pileService_en");
		}
		service.setText(pileService);		
		
		String activeChargingUnitPriceNo = intent.getStringExtra("activeChargingUnitPriceNo");
		// The price extra is shown with a "$" prefix; if the extra is missing, string
		// concatenation shows "$null".
		pay.setText("$"+activeChargingUnitPriceNo);
		
		String imgPatch = intent.getStringExtra("pileImg1");
		// Declared final so the click listener can capture it; it is passed to PhotoView under the
		// key "array".
		final ArrayList<String> array = intent.getStringArrayListExtra("arraylist");
		
		photoview.setImageBitmap(ImageUtils.getLocalOrNetBitmap(imgPatch));
		photoview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentTo = new Intent(DevicesChargerActivity.this, PhotoView.class);
				intentTo.putStringArrayListExtra("array", array);
				startActivity(intentTo);
			}
		});
		
		String inputVoltage = intent.getStringExtra("inputVoltage");
		devices_inputV.setText(inputVoltage);
		
		String outputVoltage = intent.getStringExtra("outputVoltage");
		devices_outputV.setText(outputVoltage);
	}
	    
	/**
	 * The back key finishes the activity and consumes the event; all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 1 is the AddVehiclesActivity launch from the pay button. RESULT_OK
			// continues to ChargingActivity with the same "sn" extra as the direct path, and any
			// other result stays on this screen.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					Intent intent1 = new Intent(DevicesChargerActivity.this,ChargingActivity.class);
					intent1.putExtra("sn", pileCode);
					startActivity(intent1);
				}
			}
		}
}
