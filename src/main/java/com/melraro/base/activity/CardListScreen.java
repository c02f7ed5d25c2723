/*
 * Shows the user's bound bank cards from the server, returns the tapped card to the calling
 * screen, and unbinds a card from a long-press menu. The int flag records which request is in
 * flight, so doSuccess can tell a list response from an unbind response; a successful unbind
 * reloads the list. Returning from the add-card screen with RESULT_OK also reloads it. When the
 * list is empty on leaving, the result carries "isNull" so CashScreen clears its card label.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.CardListAdapter;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Card;
import com.melraro.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListScreen extends BaseNavigateActivity {
	
	private ListView card_list = null;
	private List<Card> cards = new ArrayList<Card>();
	private CardListAdapter cardListAdapter;
	/**
	 * Request selector read by doSuccess: -1 before any request, 0 for loading the card list, 1
	 * for unbinding. It must be set before execute, because the response is interpreted by its
	 * value at arrival.
	 */
	private int flag = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list_screen);
		initView();
		initData();
		initListener();
		initNet();
	}
	private void initView() {
		card_list = (ListView) findViewById(R.id.card_list);
		setTitleMy(R.string.validate_cardinfo_cardlist);
	}
	private void initData() {
		setAddVisibility(true);
	}
	private void initListener() {
		card_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the extras matter here; CashScreen's onActivityResult reads name, type,
				// number, card and address from this result intent.
				Intent intent = new Intent(CardListScreen.this, CashScreen.class);
				intent.putExtra("name", cards.get(position).getName());
				intent.putExtra("type", cards.get(position).getType());
				intent.putExtra("number", cards.get(position).getNumber());
				intent.putExtra("card", cards.get(position).getCard());
				intent.putExtra("address", cards.get(position).getAddress());
				CardListScreen.this.setResult(Activity.RESULT_OK, intent);
				// Closes through the shared back path, which replaces the result with an "isNull"
				// one only when cards is empty.
				onClickTopBack(null);
			}
		});
		card_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
			{
				// Item id 0 is the case onContextItemSelected switches on to start the unbind.
				menu.add(0, 0, 0, getResources().getString(R.string.dialog_chat_menu_delete));
			}
		});
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter was given the same list as cards, so this position indexes cards directly.
		int adapterPosition = menuInfo.position;
		switch (item.getItemId()) {
		case 0:
			// When offline, the menu choice does nothing and the list stays as it is.
			if(NetworkUtil.isNetworkAvailable(CardListScreen.this)){
				flag = 1;
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", cards.get(adapterPosition).getId());
				TimeConsumingTask t = new TimeConsumingTask(CardListScreen.this);
				t.execute(ServiceConstants.BASEURL
						+ ServiceConstants.POST_PAYMENTS_CARD_UNBIND, params,"正在删除银行卡信息...", "POST");
			}
			
			break;
		}
		return super.onContextItemSelected(item);
	}
	private void initNet() {
		if(NetworkUtil.isNetworkAvailable(CardListScreen.this)){
			flag = 0;
			// Flag 0 tells doSuccess to parse the reply as a JSONArray of cards.
			TimeConsumingTask t = new TimeConsumingTask(CardListScreen.this,false);
			t.execute(ServiceConstants.BASEURL
					+ ServiceConstants.POST_PAYMENTS_CARD_LIST, null,"正在加载...", "GET");
		}
	}
	@Override
	protected void doSuccess(Object obj) {
		if(flag==0){
			JSONArray data = (JSONArray) obj;

			cards = JSONArrayToList(data);
			// The adapter is built on the first load; later loads swap in the new list and notify,
			// so the ListView keeps one adapter.
			if(cardListAdapter==null){
				cardListAdapter = new CardListAdapter(this);
				cardListAdapter.setList(cards);
				card_list.setAdapter(cardListAdapter);
			}else{
				cardListAdapter.setList(cards);
				cardListAdapter.notifyDataSetChanged();
			}
		}else if(flag==1){
			// After an unbind succeeds, the list is fetched again, which sets flag back to 0 so
			// the next response is parsed as cards.
			initNet();
		}
		super.doSuccess(obj);
	}
	/**
	 * Builds Card objects from the server array; an entry lacking any of the eight keys throws
	 * JSONException and is skipped. For example, three entries with one missing "type" yield a
	 * list of two cards.
	 */
	private List<Card> JSONArrayToList(JSONArray data) {
		List<Card> cardsData = new ArrayList<Card>();
		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject object = data.getJSONObject(i);
				String id = object.getString("id");
				String address = object.getString("address");
				String name = object.getString("name");
				String card = object.getString("card");
				String number = object.getString("number");
				String user_id = object.getString("user_id");
				String created_time = object.getString("created_time");
				String type = object.getString("type");
				Card card2 = new Card(id, address, name, card, number, user_id, created_time, type);
				cardsData.add(card2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cardsData;
	}
	public void onClick(View v) {
		Intent intent = new Intent(this, CardInfoScreen.class);
		// Request code 0 is the case onActivityResult matches to reload the list after a card is
		// added.
		startActivityForResult(intent, 0);
		Const.overridePendingTransition(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				initNet();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClickTopBack(View v) {
		// An empty list tells CashScreen there is no card left, so it resets its label to the
		// "add" state.
		if(cards.size() == 0){
			Intent intent = new Intent(CardListScreen.this, CashScreen.class);
			intent.putExtra("isNull", true);
			CardListScreen.this.setResult(Activity.RESULT_OK, intent);
		}
		super.onClickTopBack(v);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeat events fall through to super.
		// Returning true consumes the key so the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(cards.size() == 0){
				Intent intent = new Intent(CardListScreen.this, CashScreen.class);
				intent.putExtra("isNull", true);
				CardListScreen.this.setResult(Activity.RESULT_OK, intent);
			}
			onClickTopBack(null);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
