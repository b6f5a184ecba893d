package dino.ShiFuTong;

/**
 * Downloads the prompt XML, saves it under the data directory, re-reads it from that file, and
 * pushes up to ten descriptions into the shared app settings.
 */
class PromptThread extends Thread {
	final Main host;
	
	PromptThread(Main host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		String promptInfoString = host.downloadText(host.promptUrl);
		System.out.println("********promptStr:" + promptInfoString);
		Main.writeFile(Main.dataDir + host.promptFileName, promptInfoString);
		
		// Parses the saved file rather than the downloaded string, so what is stored on disk is
		// what gets applied.
		host.promptItems = PromptParser.parseString(host.openDataFile(host.promptFileName));
		System.out.println("********promptInfoArray:" + host.promptItems.size());
		int i = 0;
		for(PromptItem item : host.promptItems) {
			++i;
			// Overwritten on each pass, so after the loop it holds only the last item's line.
			host.unusedText = i + " : " + item.getDescription() + "\n";
			System.out.println("********promptInfoStr:" + host.unusedText);
			// Position in parsed order picks the setter; items after the tenth are ignored.
			switch(i) {
			case 1:
				dino.EasyPay.AppInfo.getInstance().setPrompt1(item.getDescription());
				break;
			case 2:
				dino.EasyPay.AppInfo.getInstance().setPrompt2(item.getDescription());
				break;
			case 3:
				dino.EasyPay.AppInfo.getInstance().setPrompt3(item.getDescription());
				break;
			case 4:
				dino.EasyPay.AppInfo.getInstance().setPrompt4(item.getDescription());
				break;
			case 5:
				dino.EasyPay.AppInfo.getInstance().setPrompt5(item.getDescription());
				break;
			case 6:
				dino.EasyPay.AppInfo.getInstance().setPrompt6(item.getDescription());
				break;
			case 7:
				dino.EasyPay.AppInfo.getInstance().setPrompt7(item.getDescription());
				break;
			case 8:
				dino.EasyPay.AppInfo.getInstance().setPrompt8(item.getDescription());
				break;
			case 9:
				dino.EasyPay.AppInfo.getInstance().setPrompt9(item.getDescription());
				break;
			case 10:
				dino.EasyPay.AppInfo.getInstance().setPrompt10(item.getDescription());
				break;
			default:
			}
		}
		
	}
}
