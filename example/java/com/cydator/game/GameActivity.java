package com.cydator.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The example game: the host's own screen.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
		((TextView) findViewById(R.id.game_log)).setText("示例游戏");
	}
}
