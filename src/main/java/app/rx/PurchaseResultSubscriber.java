/*
 * Single source that turns a purchase activity result into a status. A cancelled result emits 1,
 * and an OK result carrying both purchase data and a signature is sent for server validation.
 * Anything else, including missing extras, emits 2.
 */
package app.rx;

import android.content.Intent;

import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.operators.single.SingleCreate;

public final class PurchaseResultSubscriber implements SingleOnSubscribe
{
	public final int resultCode;
	public final Intent data;

	public PurchaseResultSubscriber(int resultCode, Intent data)
	{
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void subscribe(SingleEmitter emitter)
	{
		int resultCode = this.resultCode;
		Intent data = this.data;
		// 0 and -1 are the values of Activity.RESULT_CANCELED and Activity.RESULT_OK.
		if (resultCode == 0)
		{
			emitter.onSuccess(1);
			return;
		}

		if (resultCode == -1 && data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0)
		{
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (purchaseData != null && dataSignature != null)
			{
				// Validation finishes the emitter through the success and error consumers, so this
				// branch returns without emitting.
				ServerInterface.validatePurchase2(purchaseData, dataSignature)
						.subscribe(new SingleZeroEmitter(emitter), new ErrorFallbackHandler(emitter));
				return;
			}
		}

		emitter.onSuccess(2);
	}
}
